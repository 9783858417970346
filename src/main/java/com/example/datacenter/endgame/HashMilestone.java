package com.example.datacenter.endgame;

import java.time.LocalDate;
import java.util.Locale;

/** The Bitcoin network's hashrate milestones, in the order they are reached. */
public enum HashMilestone {
    GIGAHASH(LocalDate.of(2010, 7, 16), 1e9),
    TERAHASH(LocalDate.of(2011, 4, 28), 1e12),
    PETAHASH(LocalDate.of(2013, 9, 1), 1e15),
    EXAHASH(LocalDate.of(2016, 1, 1), 1e18);

    /** A player fleet needs this share of the real network's hashrate. */
    public static final double GAME_SCALE = 1e-4;

    public final String key;
    public final LocalDate realDate;
    public final double hashesPerSecond;

    HashMilestone(LocalDate realDate, double hashesPerSecond) {
        // key builds both the advancement path and the translation key.
        this.key = name().toLowerCase(Locale.ROOT);
        this.realDate = realDate;
        this.hashesPerSecond = hashesPerSecond;
    }

    public double requiredHashesPerSecond(double scale) {
        // Example: PETAHASH at scale 1 needs 1e15 × 1e-4 = 1e11 H/s.
        return hashesPerSecond * GAME_SCALE * scale;
    }

    public String advancementPath() {
        return "milestones/hash_" + key;
    }

    public String nameKey() {
        return "milestone.datacenter.hash." + key;
    }
}
