package com.example.datacenter.power;

import java.time.LocalDate;

/** Average US industrial electricity price by year (EIA, cents/kWh). */
public final class GridPrices {
    /**
     * CENTS[0] is 2008, so the index is the year minus 2008.
     */
    private static final int FIRST_YEAR = 2008;
    private static final double[] CENTS = {
        6.83, 6.81, 6.77, 6.82, 6.67, 6.89, 7.10, 6.91, 6.76, 6.88, // 2008-2017
        6.92, 6.81, 6.67, 7.18, 8.32, 8.07, 8.15                    // 2018-2024
    };

    private GridPrices() {}

    /** Years outside the table take its nearest year. */
    public static double centsPerKwh(LocalDate date) {
        // The index is clamped to the table. For example, 2005 reads 6.83 (2008) and 2030 reads
        // 8.15 (2024).
        int i = Math.max(0, Math.min(CENTS.length - 1, date.getYear() - FIRST_YEAR));
        return CENTS[i];
    }
}
