// Stand-in for Minecraft's Display: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    public static class TextDisplay extends Display {
        private final CompoundTag data = new CompoundTag();

        public TextDisplay(EntityType<?> type, Level level) { super(type, level); }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            // Kept as raw tags; Minecraft decodes these into synced display state.
            for (String key : List.of("text", "billboard", "alignment", "line_width", "background")) {
                if (tag.contains(key)) data.put(key, tag.get(key));
            }
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) { data.getAllKeys().forEach(key -> tag.put(key, data.get(key))); }
    }
}
