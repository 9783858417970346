package com.example.datacenter.skyblock;

import com.example.datacenter.Config;
import com.example.datacenter.wallet.WalletOwners;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Keeps players from breaking or placing blocks in another owner's island zone; ops are exempt. */
public final class IslandProtection {
    private IslandProtection() {
    }

    /** Island protection runs while the island commands are enabled. */
    public static boolean active(MinecraftServer server) {
        // Depends only on the config flag; the server argument does not affect the result.
        return Config.ISLAND_COMMANDS.get();
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (denied(event.getPlayer(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (denied(event.getEntity(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /** True when {@code pos} lies in an overworld island zone whose owner key is not the player's. */
    private static boolean denied(Entity entity, BlockPos pos) {
        // Non-players (including a null entity), every dimension but the overworld and players
        // with permission level 2 or higher are never denied.
        if (!(entity instanceof ServerPlayer player) || !active(player.server)
                || player.level() != player.server.overworld() || player.hasPermissions(2)) {
            return false;
        }
        // Positions outside every zone are allowed. Zones compare against the wallet owner key,
        // not the player's uuid, so members sharing a key build on each other's island.
        return IslandData.get(player.server).at(pos)
                .map(e -> !e.getKey().equals(WalletOwners.keyFor(player.server, player.getUUID())))
                .orElse(false);
    }
}
