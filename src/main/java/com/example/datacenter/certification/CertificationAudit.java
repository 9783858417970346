/*
 * Flood-fills the connected air from a terminal's inside edge and treats every non-air block
 * touching that air as the room's walls. It then scores the room against bit criteria. The walls
 * are scanned for racks and rigs, which count as machines with their filled fan slots as cooling,
 * and for UPS units and ice blocks. Those counts feed a temperature estimate. evaluate returns the
 * criteria mask, the counts and the room's air bounds, and tierFor maps a mask to the highest tier
 * whose bits are all present.
 */
package com.example.datacenter.certification;

import com.example.datacenter.hosting.HostingRackBlockEntity;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.power.UpsBlockEntity;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

/** Audits the room of air reached from a terminal's inside edge against the spec criteria. */
public final class CertificationAudit {
    public static final int ENCLOSED = 0x1;
    public static final int MACHINES = 0x2;
    /** At least one fan per machine. */
    public static final int COOLED = 0x4;
    /** Room at or below the ASHRAE recommended 27 °C. */
    public static final int TEMPERATURE = 0x8;
    public static final int UPS = 0x10;
    /** Ice in the walls: redundant cooling. */
    public static final int REFRIGERATION = 0x20;
    /**
     * UPTIME sits apart from the room bits and is set only from the caller's uptimeHeld flag,
     * never from the scan.
     */
    public static final int UPTIME = 0x8000;

    public static final int TIER_I = ENCLOSED | MACHINES | COOLED | TEMPERATURE;
    public static final int TIER_II = TIER_I | UPS;
    /**
     * Result.tierIiiConditionsHeld reports whether all of these bits are set, whatever the UPTIME
     * bit is.
     */
    public static final int TIER_III_CONDITIONS = TIER_II | REFRIGERATION;
    public static final int TIER_III = TIER_III_CONDITIONS | UPTIME;

    /** Largest room (air blocks) the fill explores; past it the room counts as open. */
    public static final int MAX_AIR = 4096;
    public static final float MAX_TEMP_C = 27f;

    public record Result(int criteriaMask, boolean tierIiiConditionsHeld, float roomTempC, int machines,
                         int coolingUnits, int refrigerationUnits, int upsUnits,
                         @Nullable CertificationRegistry.Room roomAnchor) {}

    private CertificationAudit() {}

    public static Result evaluate(ServerLevel level, BlockPos insideEdge, boolean uptimeHeld) {
        Set<BlockPos> air = new HashSet<>();
        Set<BlockPos> walls = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // A non-air start leaves the queue empty, so air stays empty and the early return below
        // applies.
        if (level.getBlockState(insideEdge).isAir()) queue.add(insideEdge.immutable());
        // The bound is checked before each poll, so the fill stops once air holds MAX_AIR + 1
        // blocks, and that size is what marks the room as open below.
        while (!queue.isEmpty() && air.size() <= MAX_AIR) {
            BlockPos p = queue.poll();
            // A position can be queued more than once before it is visited, and this skip counts
            // it only once.
            if (!air.add(p)) continue;
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                if (level.getBlockState(n).isAir()) {
                    if (!air.contains(n)) queue.add(n);
                } else {
                    // Any non-air neighbour counts as a wall, including the terminal itself, and
                    // the set keeps a wall touched from several air blocks only once.
                    walls.add(n);
                }
            }
        }
        // No air at the start gives an empty mask, 20 °C, zero counts and a null roomAnchor.
        if (air.isEmpty()) return new Result(0, false, 20f, 0, 0, 0, 0, null);
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos p : air) {
            minX = Math.min(minX, p.getX()); minY = Math.min(minY, p.getY()); minZ = Math.min(minZ, p.getZ());
            maxX = Math.max(maxX, p.getX()); maxY = Math.max(maxY, p.getY()); maxZ = Math.max(maxZ, p.getZ());
        }
        // These are the bounds of the air, not the walls, and Room.contains widens them by one
        // block to reach the walls.
        CertificationRegistry.Room room = new CertificationRegistry.Room(
                new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ));
        // An open room is published too (as uncertified), so what was certified there lapses.
        if (air.size() > MAX_AIR) return new Result(0, false, 20f, 0, 0, 0, 0, room);

        int machines = 0, cooling = 0, refrigeration = 0, ups = 0;
        for (BlockPos w : walls) {
            BlockEntity be = level.getBlockEntity(w);
            BlockState state = level.getBlockState(w);
            // Racks and rigs are told apart from other walls by having a fan bay. Each counts as
            // one machine, and each non-empty fan slot counts as one cooling unit whatever its
            // stack size.
            IItemHandler fans = be instanceof HostingRackBlockEntity rack ? rack.getFanBay()
                    : be instanceof MiningRigBlockEntity rig ? rig.getFanBay() : null;
            if (fans != null) {
                machines++;
                for (int i = 0; i < fans.getSlots(); i++) if (!fans.getStackInSlot(i).isEmpty()) cooling++;
            } else if (be instanceof UpsBlockEntity) {
                ups++;
            } else if (state.is(Blocks.ICE) || state.is(Blocks.PACKED_ICE) || state.is(Blocks.BLUE_ICE)) {
                refrigeration++;
            }
        }
        // Each machine heats the room 6 °C above 22; each fan takes 2 °C, each ice block 3 °C.
        float temp = Math.max(18f, 22f + 6f * machines - 2f * cooling - 3f * refrigeration);

        // ENCLOSED is set for every room that reaches here, since empty and open rooms returned
        // earlier.
        int mask = ENCLOSED;
        if (machines > 0) mask |= MACHINES;
        // COOLED needs at least as many filled fan slots as machines, and it never holds in a room
        // with no machines.
        if (machines > 0 && cooling >= machines) mask |= COOLED;
        if (temp <= MAX_TEMP_C) mask |= TEMPERATURE;
        if (ups > 0) mask |= UPS;
        if (refrigeration > 0) mask |= REFRIGERATION;
        if (uptimeHeld) mask |= UPTIME;
        return new Result(mask, (mask & TIER_III_CONDITIONS) == TIER_III_CONDITIONS, temp, machines, cooling,
                refrigeration, ups, room);
    }

    /**
     * The highest tier is checked first and extra bits are ignored, so mask 0x1F gives TIER_II,
     * and 0x3F without UPTIME also gives TIER_II.
     */
    public static CertificationTier tierFor(int mask) {
        if ((mask & TIER_III) == TIER_III) return CertificationTier.TIER_III;
        if ((mask & TIER_II) == TIER_II) return CertificationTier.TIER_II;
        if ((mask & TIER_I) == TIER_I) return CertificationTier.TIER_I;
        return CertificationTier.NONE;
    }
}
