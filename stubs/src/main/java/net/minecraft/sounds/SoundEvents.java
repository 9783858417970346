// Stand-in for Minecraft's SoundEvents: only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent(ResourceLocation.withDefaultNamespace("entity.player.levelup"));
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = note("bass");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = note("bell");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_DIDGERIDOO = note("didgeridoo");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = note("pling");

    private static Holder.Reference<SoundEvent> note(String name) {
        return new Holder.Reference<>(new SoundEvent(ResourceLocation.withDefaultNamespace("block.note_block." + name)));
    }
}
