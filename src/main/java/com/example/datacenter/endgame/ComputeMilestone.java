/*
 * Supercomputer milestones, each with a FLOPS figure and a flag for whether a datacenter majority
 * is needed. requiredComputePerTick turns FLOPS into game compute per tick using
 * ComputeCensus.FLOPS_PER_COMPUTE_BYTE_TICK, GAME_SCALE and a caller scale. The lower-cased key
 * builds the advancement path and the translation key.
 */
package com.example.datacenter.endgame;

import java.time.LocalDate;
import java.util.Locale;

/** The world's fastest supercomputers (TOP500 #1, Rmax), in the order they are reached. */
public enum ComputeMilestone {
    ROADRUNNER(LocalDate.of(2008, 6, 9), 1.026e15, false),
    JAGUAR(LocalDate.of(2009, 11, 16), 1.759e15, false),
    K_COMPUTER(LocalDate.of(2011, 11, 14), 1.051e16, false),
    TIANHE_2(LocalDate.of(2013, 6, 17), 3.386e16, true),
    SUMMIT(LocalDate.of(2018, 6, 25), 1.223e17, true),
    FUGAKU(LocalDate.of(2020, 6, 22), 4.155e17, true),
    FRONTIER(LocalDate.of(2022, 5, 30), 1.102e18, true);

    /** A player grid needs this share of the real machine's FLOPS. */
    public static final double GAME_SCALE = 1e-4;
    /**
     * Index n stands for 1000^n FLOPS.
     */
    private static final String[] UNITS = {"FLOPS", "kFLOPS", "MFLOPS", "GFLOPS", "TFLOPS", "PFLOPS", "EFLOPS"};

    public final String key;
    public final LocalDate realDate;
    public final double flops;
    public final boolean requiresDatacenterMajority;

    ComputeMilestone(LocalDate realDate, double flops, boolean requiresDatacenterMajority) {
        // For example, K_COMPUTER gives the key "k_computer" and the path
        // "milestones/compute_k_computer".
        this.key = name().toLowerCase(Locale.ROOT);
        this.realDate = realDate;
        this.flops = flops;
        this.requiresDatacenterMajority = requiresDatacenterMajority;
    }

    public double requiredComputePerTick(double scale) {
        // For example, ROADRUNNER at scale 1 needs 1.026e11 divided by
        // FLOPS_PER_COMPUTE_BYTE_TICK.
        return flops / ComputeCensus.FLOPS_PER_COMPUTE_BYTE_TICK * GAME_SCALE * scale;
    }

    public String advancementPath() {
        return "milestones/compute_" + key;
    }

    public String nameKey() {
        return "milestone.datacenter.compute." + key;
    }

    /** e.g. {@code 1.03 PFLOPS}. */
    public static String formatFlops(double flops) {
        int unit = 0;
        // For example, 1.026e15 is divided five times to 1.026, which prints "1.03 PFLOPS". Values
        // past the EFLOPS range stay in EFLOPS.
        while (flops >= 1000 && unit < UNITS.length - 1) {
            flops /= 1000;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f %s", flops, UNITS[unit]);
    }
}
