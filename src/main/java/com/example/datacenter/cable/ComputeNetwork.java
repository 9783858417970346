package com.example.datacenter.cable;

import com.example.datacenter.hosting.HostingRackBlockEntity;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The switches touching a device and everything joined to them through adjacent switches: the
 * racks' compute this tick, capped by the switches' backplane, shared by the sinks' demand.
 */
public record ComputeNetwork(long compute, long backplane, int demandUnits) {
    /**
     * Bounds the search. Switches past this count add neither backplane nor devices.
     */
    private static final int MAX_SWITCHES = 256;

    public static ComputeNetwork resolve(Level level, BlockPos pos) {
        Set<BlockPos> seen = new HashSet<>(), devices = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The search starts from the six neighbours. The device itself is counted once a switch
        // next to it is reached.
        for (Direction d : Direction.values()) queue.add(pos.relative(d));
        long compute = 0, backplane = 0;
        int demand = 0, switches = 0;
        while (!queue.isEmpty() && switches < MAX_SWITCHES) {
            BlockPos p = queue.poll();
            // The type check comes first, so a switch queued by several neighbours still counts
            // once.
            if (!(level.getBlockEntity(p) instanceof SwitchBlockEntity sw) || !seen.add(p)) continue;
            switches++;
            backplane += sw.getEffectiveBackplaneCapacity();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                BlockEntity be = level.getBlockEntity(n);
                if (be instanceof SwitchBlockEntity) {
                    queue.add(n);
                } else if (devices.add(n)) {
                    if (be instanceof HostingRackBlockEntity rack) compute += rack.getComputeThisTick();
                    if (be instanceof ComputeSink sink) demand += sink.activeDemandUnits();
                }
            }
        }
        return new ComputeNetwork(compute, backplane, demand);
    }

    /** The share of this tick's deliverable compute for a device asking with {@code units}. */
    public long deliverableForDevice(BlockPos devicePos, int units) {
        // A device asking for zero or fewer units gets nothing.
        if (units <= 0) return 0;
        long supply = Math.min(compute, backplane);
        // Supply is the lower of compute and backplane. For example, compute 1000, backplane 600,
        // demand 10 and units 4 give 600 * 4 / 10 = 240. If units exceed the recorded demand, the
        // divisor is units, so no device gets more than the supply.
        return supply * units / Math.max(units, demandUnits);
    }
}
