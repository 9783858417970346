package com.example.datacenter.component;

/** How heat wears hardware. */
public final class Reliability {
    /** Up to this temperature parts fail at their base rate. */
    public static final float SAFE_TEMP_C = 60f;

    private Reliability() {
    }

    /** Hazard multiplier: 1 up to {@link #SAFE_TEMP_C}, doubling every 10 °C above it (Arrhenius rule of thumb). */
    public static double heatFactor(float tempC) {
        // Example: 80 °C gives 2^2 = 4, and 65 °C about 1.41. The factor is never below 1.
        return tempC <= SAFE_TEMP_C ? 1.0 : Math.pow(2, (tempC - SAFE_TEMP_C) / 10.0);
    }
}
