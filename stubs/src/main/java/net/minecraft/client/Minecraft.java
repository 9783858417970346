// Stand-in for Minecraft's Minecraft: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Font font = new Font();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() { return INSTANCE; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // Fixed 480 by 270 size; Minecraft uses the window's scaled size.
        if (screen != null) screen.init(this, 480, 270);
    }

    /**
     * Test-only; Minecraft has no such method.
     */
    public void connect(ServerPlayer serverPlayer) {
        singleplayerServer = serverPlayer.server;
        level = new ClientLevel(serverPlayer.level());
        player = new LocalPlayer(level, serverPlayer.getGameProfile());
        screen = null;
    }
}
