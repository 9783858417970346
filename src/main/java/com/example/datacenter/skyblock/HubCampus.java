package com.example.datacenter.skyblock;

import com.example.datacenter.Config;
import com.example.datacenter.DataCenterMod;
import com.example.datacenter.StarterKit;
import com.example.datacenter.rack.BladeActivityTracker;
import com.example.datacenter.rack.DemoCabinet;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The Server Spawn campus placed around the spawn plot from a structure
 * template, together with its staged demo cabinets.
 */
public final class HubCampus {

    /** {@code structures/server_spawn.nbt}. */
    public static final ResourceLocation TEMPLATE =
            ResourceLocation.fromNamespaceAndPath("datacenter", "server_spawn");

    /** Blocks the template spreads from the spawn centre on X and Z. */
    private static final int RADIUS = 22;
    /** Depth below the spawn centre the template reaches. */
    private static final int DOWN = 16;
    /** Height above the spawn centre the template reaches. */
    private static final int UP = 30;
    /** Half-width of the spawn plot that may already stand at the centre. */
    static final int PLOT = 4;

    private HubCampus() {}

    // ------------------------------------------------------------------
    //  Whether the scene stands
    // ------------------------------------------------------------------

    /** The campus stands. It checks the actual block as well as the saved
     *  flag, so a spawn plot counts even before the campus was placed. */
    public static boolean hubStands(ServerLevel level) {
        BlockPos centre = SkyblockIsland.SPAWN_CENTRE;
        // An unloaded centre always counts as not standing, whatever the saved flag says, so the
        // block state is never read in an unloaded chunk.
        return level.isLoaded(centre)
                && (IslandData.get(level.getServer()).hubCampusPlaced()
                        || level.getBlockState(centre).is(Blocks.SMOOTH_STONE));
    }

    // ------------------------------------------------------------------
    //  Placement
    // ------------------------------------------------------------------

    /**
     * Lays the campus at the spawn once, over the spawn plot, when the
     * skyblock island is enabled, protection is active and the world is void.
     *
     * @return {@code true} on the call that placed the scene
     */
    public static boolean placeIfDue(ServerLevel level) {
        MinecraftServer server = level.getServer();
        IslandData data = IslandData.get(server);
        // The saved flag is checked first, so once the campus is placed no later call touches the
        // world again.
        if (data.hubCampusPlaced() || !Config.PLACE_SKYBLOCK_ISLAND.get()
                || !IslandProtection.active(server) || !SkyblockIsland.isVoidWorld(level)) {
            return false;
        }
        BlockPos centre = SkyblockIsland.SPAWN_CENTRE;
        // A smooth stone centre marks the spawn plot; placement may go over it, but otherwise the
        // centre must be clear ground.
        boolean plot = level.getBlockState(centre).is(Blocks.SMOOTH_STONE);
        if (!plot && !SkyblockIsland.isClear(level, centre)) {
            return false;
        }
        if (!onlyThePlot(level, centre)) {
            // Something besides the spawn plot stands here — refuse rather than
            // overwrite it, and set no flag so a later call can still place it.
            DataCenterMod.LOGGER.warn(
                    "Server spawn campus not placed: something besides the spawn plot stands within {} blocks of 0 64 0.",
                    RADIUS);
            return false;
        }

        Optional<StructureTemplate> template =
                server.getStructureManager().get(TEMPLATE);
        if (template.isEmpty()) {
            DataCenterMod.LOGGER.error("Server spawn campus template {} is missing.", TEMPLATE);
            return false;
        }

        // The origin is the template's lowest corner, so the centre ends up RADIUS blocks in on X
        // and Z and DOWN blocks up from the bottom.
        BlockPos origin = centre.offset(-RADIUS, -DOWN, -RADIUS);
        // Send the changes to clients.
        template.get().placeInWorld(level, origin, origin, new StructurePlaceSettings(),
                level.getRandom(), Block.UPDATE_CLIENTS);
        // Staging runs before the flag is set, so a thrown exception here leaves the campus
        // unflagged and a later call would try again, now refused by onlyThePlot.
        int cabinets = stageDemoCabinets(level, origin);
        data.setHubCampusPlaced();
        // The spawn stands on top of the centre block.
        level.setDefaultSpawnPos(centre.above(), 0.0F);
        DataCenterMod.LOGGER.info("Server spawn campus placed at {} ({} demo cabinets).",
                centre, cabinets);
        return true;
    }

    /** True when nothing but the spawn plot itself stands around the centre,
     *  checked from one block below to two blocks above it. */
    private static boolean onlyThePlot(ServerLevel level, BlockPos centre) {
        // The square of side 2*PLOT+1 around the centre is skipped, so only the plot may stand
        // there; everything else out to RADIUS must be air.
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                if (Math.abs(dx) <= PLOT && Math.abs(dz) <= PLOT) {
                    continue;
                }
                // Only four layers are tested, from one block below the centre to two above, so
                // blocks further up or down do not block placement.
                for (int dy = -1; dy <= 2; dy++) {
                    if (!level.getBlockState(centre.offset(dx, dy, dz)).isAir()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // ------------------------------------------------------------------
    //  Demo cabinets
    // ------------------------------------------------------------------

    /**
     * Fills every empty bay of every demo cabinet in the laid prefab with an
     * assembled starter server, marks the cabinets as demos and syncs them.
     *
     * @return how many cabinets were staged
     */
    private static int stageDemoCabinets(ServerLevel level, BlockPos origin) {
        int count = 0;
        int size = 2 * RADIUS;
        // Scans the template's box from origin: 45 by 47 by 45 blocks when RADIUS is 22, DOWN 16
        // and UP 30, since betweenClosed includes both corners.
        for (BlockPos pos : BlockPos.betweenClosed(origin, origin.offset(size, UP + DOWN, size))) {
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof DemoCabinet cabinet)) {
                continue;
            }
            ItemStackHandler bays = cabinet.getInventory();
            for (int bay = 0; bay < bays.getSlots(); bay++) {
                if (bays.getStackInSlot(bay).isEmpty()) {
                    // Only empty bays are filled, so any bay the template already stocked keeps
                    // its item.
                    bays.setStackInSlot(bay, StarterKit.assembledStarterServer());
                }
            }
            cabinet.setDemo(true);
            // Staging writes the inventory directly, so the cabinet is synced here for clients to
            // see the filled bays.
            BladeActivityTracker.sync(be);
            count++;
        }
        return count;
    }
}
