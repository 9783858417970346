package com.example.datacenter.politics;

import com.example.datacenter.mining.MiningEra;

import java.time.LocalDate;
import java.util.List;

import net.minecraft.world.level.Level;

/** Real policy periods that move grid prices, freeze new connections or subsidise green power. */
public final class Politics {

    /**
     * from is inclusive and to is exclusive. A period ending on 2022-08-16 does not cover that
     * day, so the next period takes over without overlap.
     */
    private record Period(LocalDate from, LocalDate to, double priceFactor, boolean frozen, int subsidy) {
        boolean covers(LocalDate d) {
            return !d.isBefore(from) && d.isBefore(to);
        }
    }

    /**
     * Periods may overlap. Price factors multiply, subsidies add up, and one frozen period is
     * enough to freeze connections. For example, on 2018-06-01 the factor is 1.5, connections are
     * frozen and the subsidy is 230.
     */
    private static final List<Period> PERIODS = List.of(
            // US renewable production tax credit, 2.2-2.3 c/kWh
            new Period(LocalDate.of(2009, 2, 17), LocalDate.of(2022, 8, 16), 1.0, false, 230),
            // Inflation Reduction Act: clean electricity credit, 2.75 c/kWh
            new Period(LocalDate.of(2022, 8, 16), LocalDate.of(2100, 1, 1), 1.0, false, 275),
            // Plattsburgh, NY: moratorium on new crypto-mining load and high-use rates
            new Period(LocalDate.of(2018, 3, 15), LocalDate.of(2019, 9, 15), 1.5, true, 0),
            // Amsterdam region: moratorium on new data-centre connections
            new Period(LocalDate.of(2019, 7, 1), LocalDate.of(2020, 7, 1), 1.0, true, 0),
            // New York State: two-year moratorium on new fossil-powered mining
            new Period(LocalDate.of(2022, 11, 22), LocalDate.of(2024, 11, 22), 1.0, true, 0));

    private Politics() {}

    public static double gridPriceFactor(Level level) {
        LocalDate d = MiningEra.currentDate(level);
        double f = 1.0;
        for (Period p : PERIODS) if (p.covers(d)) f *= p.priceFactor;
        return f;
    }

    public static boolean connectionsFrozen(Level level) {
        LocalDate d = MiningEra.currentDate(level);
        return PERIODS.stream().anyMatch(p -> p.frozen && p.covers(d));
    }

    /**
     * Units are hundredths of a cent per kWh, so 275 means 2.75 c/kWh.
     */
    public static int subsidyHundredthCentsPerKwh(Level level) {
        LocalDate d = MiningEra.currentDate(level);
        int s = 0;
        for (Period p : PERIODS) if (p.covers(d)) s += p.subsidy;
        return s;
    }
}
