// Stand-in for Minecraft's LocalPlayer: only the members this mod calls.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();

    public LocalPlayer(Level level, GameProfile profile) { super(level, level.getSharedSpawnPos(), 0.0F, profile); }

    /**
     * Stores both chat and action-bar messages in chat, ignoring actionBar.
     */
    public void displayClientMessage(Component message, boolean actionBar) { chat.add(message); }
}
