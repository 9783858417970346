package com.example.datacenter.hosting;

import net.minecraft.world.level.Level;

/** Time-of-use tariff: day time 0 is 06:00, so 2000..14000 is the 08:00-20:00 peak. */
public final class LoadCurve {
    public static final double PEAK = 1.3;
    public static final double OFF_PEAK = 0.8;

    private LoadCurve() {}

    public static double tariffFactor(Level level) {
        // Game time, not day time, so changing the time of day never moves the peak window.
        long t = level.getGameTime() % 24000;
        return t >= 2000 && t < 14000 ? PEAK : OFF_PEAK;
    }
}
