/*
 * Formats a hash rate by dividing by 1000 into the largest unit that fits, up to EH/s.
 */
package com.example.datacenter.util;

import java.util.Locale;

/** Hashrates as text, e.g. {@code 12.3 TH/s}. */
public final class HashrateFormat {
    private static final String[] UNITS = {"H/s", "kH/s", "MH/s", "GH/s", "TH/s", "PH/s", "EH/s"};

    private HashrateFormat() {
    }

    public static String format(long hashesPerSecond) {
        double value = hashesPerSecond;
        int unit = 0;
        // For example, 12,345,678 becomes 12.3 MH/s, while plain H/s shows no decimal.
        while (value >= 1000 && unit < UNITS.length - 1) {
            value /= 1000;
            unit++;
        }
        return String.format(Locale.ROOT, unit == 0 ? "%.0f %s" : "%.1f %s", value, UNITS[unit]);
    }
}
