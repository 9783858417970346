/*
 * Grants mod advancements to every player online at the moment of the call; players who join later
 * get nothing from that call. A player completes an advancement by being awarded each of its
 * criteria.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/** Server-wide awards: an advancement goes to every online player. */
public final class ModAdvancements {
    private ModAdvancements() {
    }

    /** Grants {@code datacenter:<path>}; already granted or unknown advancements are a no-op. */
    public static void award(MinecraftServer server, String path) {
        AdvancementHolder holder = server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath(DataCenterMod.MODID, path));
        // An unknown path is skipped quietly instead of failing.
        if (holder == null) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PlayerAdvancements progress = player.getAdvancements();
            // Players who already have it are skipped, so each call grants only what is missing.
            if (!progress.getOrStartProgress(holder).isDone()) {
                for (String criterion : holder.value().criteria().keySet()) {
                    progress.award(holder, criterion);
                }
            }
        }
    }

    /** Awards {@code certification/tier_1} up to {@code tier_<level>}. */
    public static void awardCertificationUpTo(MinecraftServer server, int level) {
        // For example, level 3 awards tier_1, tier_2 and tier_3; level 0 or below awards nothing.
        for (int tier = 1; tier <= level; tier++) {
            award(server, "certification/tier_" + tier);
        }
    }
}
