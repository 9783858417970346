package com.example.datacenter.skyblock;

import com.example.datacenter.Config;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;

/** The skyblock world: the void check, the starter island and the spawn plot. */
public final class SkyblockIsland {
    public static final BlockPos SPAWN_CENTRE = new BlockPos(0, 64, 0);

    /** The starter island: 5x5, three deep, grass on top at the centre's height. */
    private static final int HALF = 2;
    /**
     * The box runs from centre.y - 2 to centre.y: 5 × 3 × 5 = 75 blocks.
     */
    private static final int DEPTH = 3;

    /** Servers whose spawn plot has been seen to this run. */
    private static final Set<MinecraftServer> SPAWN_DONE = Collections.newSetFromMap(new WeakHashMap<>());

    private SkyblockIsland() {
    }

    /** A void world: the overworld generates flat with no layers. */
    public static boolean isVoidWorld(ServerLevel level) {
        return level.getChunkSource().getGenerator() instanceof FlatLevelSource flat
                && flat.settings().getLayersInfo().isEmpty();
    }

    /** Every block of the island's footprint around {@code centre} is air. */
    public static boolean isClear(ServerLevel level, BlockPos centre) {
        // Uses the same box as build(); a single non-air block makes it fail.
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-HALF, 1 - DEPTH, -HALF),
                centre.offset(HALF, 0, HALF))) {
            if (!level.getBlockState(pos).isAir()) {
                return false;
            }
        }
        return true;
    }

    /** Lays the starter island, its grass top level with {@code centre}. */
    public static void build(ServerLevel level, BlockPos centre) {
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-HALF, 1 - DEPTH, -HALF),
                centre.offset(HALF, 0, HALF))) {
            // Only the centre's layer becomes grass: 25 grass and 50 dirt.
            level.setBlock(pos, pos.getY() == centre.getY() ? grass : dirt, Block.UPDATE_ALL);
        }
    }

    /**
     * Once per server run, when the skyblock island is enabled, protection is active and the
     * world is void: lays the smooth-stone spawn plot at {@link #SPAWN_CENTRE} (unless something
     * already stands there, e.g. the plot of an earlier run) and sets the world spawn above it.
     * True on that one call, so the campus can follow.
     */
    public static boolean placeSpawnIfDue(MinecraftServer server) {
        ServerLevel level = server.overworld();
        if (SPAWN_DONE.contains(server) || !Config.PLACE_SKYBLOCK_ISLAND.get()
                || !IslandProtection.active(server) || !isVoidWorld(level)) {
            return false;
        }
        // Marked before any building, so every later call in this run returns false.
        SPAWN_DONE.add(server);
        // Only the centre block is checked. If it is occupied, nothing is laid and the spawn is
        // not moved, yet the call still returns true.
        if (!level.getBlockState(SPAWN_CENTRE).isAir()) {
            return true;
        }
        BlockState stone = Blocks.SMOOTH_STONE.defaultBlockState();
        int r = HubCampus.PLOT;
        // A single layer at y = 64, a square of side 2 × PLOT + 1.
        for (BlockPos pos : BlockPos.betweenClosed(SPAWN_CENTRE.offset(-r, 0, -r), SPAWN_CENTRE.offset(r, 0, r))) {
            level.setBlock(pos, stone, Block.UPDATE_ALL);
        }
        // The spawn goes one block above the plot's centre, on top of the stone.
        level.setDefaultSpawnPos(SPAWN_CENTRE.above(), 0.0F);
        return true;
    }
}
