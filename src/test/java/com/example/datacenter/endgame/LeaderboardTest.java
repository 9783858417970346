/*
 * Checks the text-display leaderboards the server keeps near the skyblock spawn. After players
 * report compute and income for 200 ticks, four boards exist, and the players board lists the
 * higher compute first. Turning the config off then removes the boards. The config is set back
 * after each test because it is shared global state.
 */
package com.example.datacenter.endgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.Config;
import com.example.datacenter.example.Host;
import com.example.datacenter.skyblock.SkyblockIsland;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LeaderboardTest {
    final Host host = Host.start();

    List<Display.TextDisplay> boards() {
        // Searches 24 blocks out from the spawn centre in every direction.
        return host.level().getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(SkyblockIsland.SPAWN_CENTRE).inflate(24), e -> true);
    }

    @AfterEach
    void reset() {
        Config.LEADERBOARDS.set(true);
    }

    @Test
    void boardsRankPlayersAndGoWhenNotWanted() {
        ServerPlayer alice = host.join("alice");
        ServerPlayer bob = host.join("bob");
        // Each tick the second player reports twice the first player's compute, and only the first
        // player reports income.
        for (int i = 0; i < 200; i++) {
            Leaderboard.compute(alice.getUUID(), 1e6);
            Leaderboard.compute(bob.getUUID(), 2e6);
            Leaderboard.income(alice.getUUID(), 5e6, null);
            host.tick(1);
        }
        assertEquals(4, boards().size());
        Display.TextDisplay players = boards().stream()
                .filter(d -> d.getTags().contains("datacenter_board_2")).findFirst().orElseThrow();
        String text = players.saveWithoutId(new CompoundTag()).getString("text");
        // The second player's name must appear in the text, and before the first player's name,
        // meaning it is ranked higher.
        assertTrue(text.indexOf("bob") > 0 && text.indexOf("bob") < text.indexOf("alice"), text);
        // The first player, the only one reporting income, leads this ranking.
        assertEquals(alice.getUUID(), Leaderboard.top(host.server, false, false, 5).get(0).owner());

        Config.LEADERBOARDS.set(false);
        // Within 100 ticks of the config turning off, every board is gone.
        host.tick(100);
        assertTrue(boards().isEmpty());
    }
}
