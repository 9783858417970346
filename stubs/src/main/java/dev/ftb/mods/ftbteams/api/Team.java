// Stand-in for FTB Teams' Team: only the members this mod calls.
package dev.ftb.mods.ftbteams.api;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public class Team {
    private final UUID id;
    private final Component name;
    private final boolean party;
    final Set<UUID> members = new HashSet<>();

    Team(UUID id, Component name, boolean party) {
        this.id = id;
        this.name = name;
        this.party = party;
    }

    public UUID getId() { return id; }
    public Component getName() { return name; }
    public boolean isPartyTeam() { return party; }
    public void leave(UUID playerId) { members.remove(playerId); }
}
