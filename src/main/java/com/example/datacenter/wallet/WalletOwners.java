package com.example.datacenter.wallet;

import com.example.datacenter.ftbteamsintegration.FtbTeamsIntegration;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;

/** Who pays: a player's FTB Teams party when they are in one, else the player. */
public final class WalletOwners {
    private WalletOwners() {
    }

    public static boolean teamsAvailable() {
        // FtbTeamsIntegration is only called when ftbteams is loaded.
        return ModList.get().isLoaded("ftbteams");
    }

    /** The player's party team id when teams are available and they are in a party, else their uuid. */
    public static UUID keyFor(MinecraftServer server, UUID player) {
        UUID party = teamsAvailable() ? FtbTeamsIntegration.partyOf(server, player) : null;
        // Without a party the player's own uuid is the key, so a wallet key changes when the
        // player joins or leaves a party.
        return party != null ? party : player;
    }

    /** The party's name when {@code owner} is a party team, else null. */
    @Nullable
    public static Component teamName(MinecraftServer server, UUID owner) {
        return teamsAvailable() ? FtbTeamsIntegration.partyName(server, owner) : null;
    }
}
