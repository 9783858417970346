// Stand-in for FTB Teams' TeamManager: only the members this mod calls.
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

public class TeamManager {
    private final Map<UUID, Team> parties = new HashMap<>();

    public Optional<Team> getTeamByID(UUID teamId) { return Optional.ofNullable(parties.get(teamId)); }

    public Optional<Team> getTeamForPlayerID(UUID playerId) {
        return Optional.of(parties.values().stream().filter(t -> t.members.contains(playerId)).findFirst()
                .orElseGet(() -> new Team(playerId, Component.literal(playerId.toString()), false)));
    }

    public Team createParty(ServerPlayer owner, String name) {
        // Marks the mod as loaded as a side effect, which the library's createParty does not do.
        ModList.get().setLoaded("ftbteams");
        parties.values().forEach(t -> t.leave(owner.getUUID()));
        Team party = parties.values().stream().filter(t -> t.getName().getString().equals(name)).findFirst()
                .orElseGet(() -> new Team(UUID.randomUUID(), Component.literal(name), true));
        parties.put(party.getId(), party);
        party.members.add(owner.getUUID());
        return party;
    }
}
