/*
 * Builds the list of operating systems a machine may switch to and moves through it. choices takes
 * the research's available list for the machine's platform and today's in-game date. If the
 * installed system is missing from that list, choices puts it first. step moves one place in
 * either direction with wraparound and installs the result, and handleButton maps the two button
 * ids to -1 and +1.
 */
package com.example.datacenter.software;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.wallet.MachineOwner;

import java.time.LocalDate;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Shared previous/next OS switching for machines and their menu buttons. */
public final class SoftwareSwitch {

    /** Menu button ids for switching to the previous/next operating system. */
    public static final int SOFTWARE_PREV_BUTTON = 210;
    public static final int SOFTWARE_NEXT_BUTTON = 211;

    private SoftwareSwitch() {}

    public static List<OperatingSystem> choices(Level level, MachineSoftware software) {
        LocalDate today = MiningEra.currentDate(level);
        SoftwareResearch research = SoftwareResearch.of(level);
        // Off the server there is no research data, so the installed system is the only choice.
        if (research == null) return List.of(software.current());
        List<OperatingSystem> choices = research.available(software.platform(), today);
        // Keeps an installed system that is no longer available at index 0 so indexOf can find it;
        // for choices [A, B] and current X the list becomes [X, A, B], and stepping moves off X.
        if (!choices.contains(software.current())) choices.add(0, software.current());
        return choices;
    }

    /** Steps through only researched OSes, wrapping across the available list. */
    public static boolean step(ServerLevel level, MachineSoftware software, int direction) {
        List<OperatingSystem> choices = choices(level, software);
        // With fewer than two entries there is nothing to switch to.
        if (choices.size() < 2) return false;
        int index = choices.indexOf(software.current());
        // floorMod wraps both ways; index 0, direction -1 and size 3 give 2.
        int next = Math.floorMod(index + direction, choices.size());
        return software.install(choices.get(next));
    }

    public static boolean handleButton(ServerLevel level, MachineSoftware software, MachineOwner owner, Player player, int id) {
        if (id != SOFTWARE_PREV_BUTTON && id != SOFTWARE_NEXT_BUTTON) return false;
        // Pressing either button claims an unowned machine for the player who pressed it.
        if (owner != null && player != null) owner.claimIfUnowned(player);
        step(level, software, id == SOFTWARE_NEXT_BUTTON ? 1 : -1);
        // Returns true for both button ids even when step installed nothing.
        return true;
    }
}
