package com.example.datacenter.skyblock;

import com.example.datacenter.ftbteamsintegration.FtbTeamsIntegration;
import com.example.datacenter.wallet.WalletOwners;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * {@code /island confirmjoin} and {@code canceljoin}. A join is pending while a player still owns
 * an island under their own uuid but their key is a party team that already has one.
 */
public final class IslandTeamJoin {
    private IslandTeamJoin() {
    }

    /** An island is claimed under {@code ownerKey}. */
    public static boolean teamHasIsland(MinecraftServer server, UUID ownerKey) {
        // ownerKey may be a player's own uuid or the team key WalletOwners returns.
        return IslandData.get(server).byOwner(ownerKey).isPresent();
    }

    /** Drops the player's own island and moves them to the team's. */
    public static int confirm(ServerPlayer player) {
        if (!pending(player)) {
            return noPending(player);
        }
        MinecraftServer server = player.server;
        IslandData data = IslandData.get(server);
        // The player's own island is removed first. pending() guarantees the team key differs from
        // the uuid and already has an island, so the lookup below finds the team's island and its
        // .get() cannot fail.
        data.remove(player.getUUID());
        BlockPos standing = data.byOwner(WalletOwners.keyFor(server, player.getUUID())).get().centre().above();
        // The respawn is forced to the team island so a death no longer returns the player to the
        // removed one. The final false sends no chat message.
        player.setRespawnPosition(Level.OVERWORLD, standing, 0.0F, true, false);
        IslandCommands.teleport(player, server.overworld(), standing);
        player.sendSystemMessage(Component.translatableWithFallback("command.datacenter.island.join_confirmed",
                "You joined your team's island; your own island was given up."));
        return 1;
    }

    /** The player leaves the party and keeps their own island. */
    public static int cancel(ServerPlayer player) {
        if (!pending(player)) {
            return noPending(player);
        }
        // Only the party membership changes; the player's own island data is left untouched.
        FtbTeamsIntegration.leave(player.server, player.getUUID());
        player.sendSystemMessage(Component.translatableWithFallback("command.datacenter.island.join_cancelled",
                "You left the party and keep your own island."));
        return 1;
    }

    private static boolean pending(ServerPlayer player) {
        UUID own = player.getUUID();
        UUID key = WalletOwners.keyFor(player.server, own);
        // All three must hold: the player is keyed to a team, their own island still exists and
        // the team has one. If any of them fails, there is nothing to confirm or cancel.
        return !key.equals(own) && teamHasIsland(player.server, own) && teamHasIsland(player.server, key);
    }

    private static int noPending(ServerPlayer player) {
        player.sendSystemMessage(Component.translatable("command.datacenter.island.no_pending")
                .withStyle(ChatFormatting.RED));
        // Returning 0 reports the command as failed.
        return 0;
    }
}
