package com.example.datacenter.ftbteamsintegration;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/** The FTB Teams calls; only reached once {@code WalletOwners.teamsAvailable()} is true. */
public final class FtbTeamsIntegration {
    private FtbTeamsIntegration() {
    }

    public static boolean exists(MinecraftServer server, UUID id) {
        // Any team counts here, including a player's own team. isParty narrows this to parties.
        return team(id).isPresent();
    }

    public static boolean isParty(MinecraftServer server, UUID id) {
        return team(id).map(Team::isPartyTeam).orElse(false);
    }

    /** The id of the party the player is in, or null. */
    @Nullable
    public static UUID partyOf(MinecraftServer server, UUID player) {
        // Every other team, such as the player's own, gives null, as does a player with no team.
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player)
                .filter(Team::isPartyTeam).map(Team::getId).orElse(null);
    }

    @Nullable
    public static Component partyName(MinecraftServer server, UUID id) {
        // Null both for an unknown id and for a team that is not a party.
        return team(id).filter(Team::isPartyTeam).map(Team::getName).orElse(null);
    }

    /** The player leaves their party, back to their own player team. */
    public static void leave(MinecraftServer server, UUID player) {
        // Does nothing when the player is not in a party.
        FTBTeamsAPI.api().getManager().getTeamForPlayerID(player)
                .filter(Team::isPartyTeam).ifPresent(t -> t.leave(player));
    }

    private static Optional<Team> team(UUID id) {
        return FTBTeamsAPI.api().getManager().getTeamByID(id);
    }
}
