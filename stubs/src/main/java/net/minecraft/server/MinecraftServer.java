// Stand-in for Minecraft's MinecraftServer: only the members this mod calls.
package net.minecraft.server;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(boolean voidWorld) {
        List<FlatLayerInfo> layers = voidWorld ? List.of() : List.of(new FlatLayerInfo(1, Blocks.BEDROCK),
                new FlatLayerInfo(2, Blocks.DIRT), new FlatLayerInfo(1, Blocks.GRASS_BLOCK));
        overworld = new ServerLevel(this, Level.OVERWORLD, new FlatLevelSource(new FlatLevelGeneratorSettings(layers)));
        overworld.setDefaultSpawnPos(new BlockPos(0, voidWorld ? 64 : -60, 0), 0.0F);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    /**
     * Gives an empty registry access, not the server's real registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Commands getCommands() { return commands; }
    public void connectClient(ServerPlayer player) { Minecraft.getInstance().connect(player); }

    /**
     * Only ServerTickEvent.Post is posted and only the overworld ticks; the game also posts Pre
     * first and ticks every dimension.
     */
    public void tickServer() {
        tickCount++;
        overworld.tick(() -> true);
        playerList.getPlayers().forEach(player -> player.containerMenu.broadcastChanges());
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
