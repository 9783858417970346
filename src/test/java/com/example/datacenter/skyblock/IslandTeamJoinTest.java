/*
 * Covers how islands follow parties in the teams library: a player who owns an island and joins a
 * party that also has one gets a pending join, which confirmjoin or canceljoin resolves, and
 * islandOf finds a player's island by party id or by the player's own id.
 */
package com.example.datacenter.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

// Parties outlive a server in the stand-in, so each test uses names of its own.
class IslandTeamJoinTest {
    final Host host = Host.start();
    final TeamManager teams = FTBTeamsAPI.api().getManager();
    final IslandData data = IslandData.get(host.server);

    @Test
    void confirmAndCancelNeedAPendingJoin() {
        ServerPlayer ann = host.join("tj-ann");
        ServerPlayer ben = host.join("tj-ben");
        // Without a pending join both commands return 0, and the reply is no_pending.
        assertEquals(0, host.run(ann, "/island confirmjoin"));
        assertEquals(0, host.run(ann, "/island canceljoin"));
        assertEquals(Component.translatable("command.datacenter.island.no_pending").getString(),
                ann.received.get(ann.received.size() - 1).getString());

        host.run(ann, "/island create");
        Team crew = teams.createParty(ben, "tj-crew");
        host.run(ben, "/island create");
        // Ann already has an island and joins a party that ben gave an island, which leaves a join
        // pending; cancelling returns 1 and her own island stays keyed by her UUID.
        teams.createParty(ann, "tj-crew");
        assertEquals(1, host.run(ann, "/island canceljoin"));
        assertTrue(IslandCommands.islandOf(host.server, ann.getUUID()).isPresent());
        assertTrue(data.byOwner(ann.getUUID()).isPresent());

        teams.createParty(ann, "tj-crew");
        // Confirming removes her own island record and moves her above the party island's centre,
        // and a second confirm returns 0 because nothing is pending any more.
        assertEquals(1, host.run(ann, "/island confirmjoin"));
        assertTrue(data.byOwner(ann.getUUID()).isEmpty());
        assertEquals(data.byOwner(crew.getId()).orElseThrow().centre().above(), IslandCommandsTest.at(ann));
        assertEquals(0, host.run(ann, "/island confirmjoin"));
    }

    @Test
    void islandOfAdoptsAnOlderKeyButNotALivingParty() {
        ServerPlayer cal = host.join("tj-cal");
        ServerPlayer dee = host.join("tj-dee");
        host.run(cal, "/island create");
        Team cals = teams.createParty(cal, "tj-cals");
        // Cal's island existed before his party, yet after joining it is found both through
        // islandOf and under the party id.
        assertTrue(IslandCommands.islandOf(host.server, cal.getUUID()).isPresent());
        assertTrue(data.byOwner(cals.getId()).isPresent());

        Team dees = teams.createParty(dee, "tj-dees");
        host.run(dee, "/island create");
        dees.leave(dee.getUUID());
        // Dee's island was made while she was in a party, so once she leaves, islandOf finds no
        // island for her UUID.
        assertTrue(IslandCommands.islandOf(host.server, dee.getUUID()).isEmpty());
    }
}
