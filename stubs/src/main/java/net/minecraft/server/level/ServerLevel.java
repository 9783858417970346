// Stand-in for Minecraft's ServerLevel: only the members this mod calls.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, FlatLevelSource generator) {
        super(dimension, false, null);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator);
    }

    @Override
    public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    protected BlockState generatedState(int y) {
        int bottom = -64;
        for (FlatLayerInfo layer : ((FlatLevelSource) chunkSource.getGenerator()).settings().getLayersInfo()) {
            if (y >= bottom && y < bottom + layer.getHeight()) return layer.getBlockState();
            bottom += layer.getHeight();
        }
        return super.generatedState(y);
    }

    public Entity getEntity(UUID id) {
        return entities().stream().filter(e -> !e.isRemoved() && e.getUUID().equals(id)).findFirst().orElse(null);
    }

    /**
     * Only game time, live entities and block entities advance here, and hasTimeLeft is ignored;
     * Minecraft's ServerLevel also ticks weather, chunks and scheduled block updates.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        setGameTime(getGameTime() + 1);
        for (Entity e : List.copyOf(entities())) {
            if (!e.isRemoved()) e.tick();
        }
        entities().removeIf(Entity::isRemoved);
        tickBlockEntities();
    }
}
