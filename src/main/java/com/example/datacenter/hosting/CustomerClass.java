package com.example.datacenter.hosting;

import java.util.Locale;

/** Hosting customer tiers in rising reputation order, each with its income multiplier. */
public enum CustomerClass {
    /**
     * Thresholds must rise with the ordinal, since declaration order is the unlock order.
     */
    HOBBYISTS(0, 1.0),
    STARTUPS(50, 1.15),
    SMALL_BUSINESSES(200, 1.35),
    ENTERPRISES(500, 1.75),
    BANKS(1000, 2.5);

    /** Reputation points that unlock the tier. */
    public final int threshold;
    public final double incomeMultiplier;

    CustomerClass(int threshold, double incomeMultiplier) {
        this.threshold = threshold;
        this.incomeMultiplier = incomeMultiplier;
    }

    public String translationKey() {
        return "customer.datacenter." + name().toLowerCase(Locale.ROOT);
    }

    /** Out of range gives {@link #HOBBYISTS}. */
    public static CustomerClass ofOrdinal(int ordinal) {
        CustomerClass[] values = values();
        // For example, -1 or 5 gives HOBBYISTS, the tier open at 0 reputation.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : HOBBYISTS;
    }
}
