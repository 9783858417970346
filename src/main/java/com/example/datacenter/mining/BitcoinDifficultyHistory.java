/*
 * Gives Bitcoin's network hashrate for a date by finding the two table points that bracket it and
 * interpolating between them on a log scale, so growth within each interval is exponential. Dates
 * before GENESIS have no value. Dates on or after the last point keep that point's hashrate. TABLE
 * must stay sorted with strictly increasing dates and positive hashrates, or the bracket search
 * and the ratio in the power break down.
 */
package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.OptionalDouble;

/** Bitcoin's network hashrate (H/s) from a small dated table, interpolated geometrically. */
public final class BitcoinDifficultyHistory {
	private static final LocalDate GENESIS = LocalDate.of(2009, 1, 3);
	// Approximate real network hashrate; difficulty 1 is about 7 MH/s.
	private static final Point[] TABLE = {
		new Point(GENESIS, 7e6),
		new Point(LocalDate.of(2010, 1, 1), 9e6),
		new Point(LocalDate.of(2010, 7, 15), 1e9),
		new Point(LocalDate.of(2011, 1, 1), 1.6e11),
		new Point(LocalDate.of(2011, 6, 15), 1e13),
		new Point(LocalDate.of(2012, 1, 1), 8e12),
		new Point(LocalDate.of(2013, 1, 1), 2.5e13),
		new Point(LocalDate.of(2014, 1, 1), 1e16),
		new Point(LocalDate.of(2015, 1, 1), 3e17),
		new Point(LocalDate.of(2016, 1, 1), 8e17),
		new Point(LocalDate.of(2017, 1, 1), 2.5e18),
		new Point(LocalDate.of(2018, 1, 1), 1.5e19),
		new Point(LocalDate.of(2019, 1, 1), 4e19),
		new Point(LocalDate.of(2020, 1, 1), 1.1e20),
		new Point(LocalDate.of(2021, 1, 1), 1.5e20),
		new Point(LocalDate.of(2022, 1, 1), 1.9e20),
		new Point(LocalDate.of(2023, 1, 1), 2.6e20),
		new Point(LocalDate.of(2024, 1, 1), 5e20),
		new Point(LocalDate.of(2025, 1, 1), 8e20),
	};

	private record Point(LocalDate date, double hashrate) {}

	private BitcoinDifficultyHistory() {}

	/** Empty before the genesis block; the last point holds after the table ends. */
	public static OptionalDouble networkHashrateOn(LocalDate date) {
		if (date.isBefore(GENESIS)) {
			return OptionalDouble.empty();
		}
		for (int i = 1; i < TABLE.length; i++) {
			Point from = TABLE[i - 1];
			Point to = TABLE[i];
			// The first point dated after the query closes the bracket, so from.date is on or
			// before the query and t falls in [0, 1).
			if (date.isBefore(to.date)) {
				// Fraction of the interval elapsed in days: 2010-04-08 is 97 of the 195 days from
				// 2010-01-01 to 2010-07-15, so t is about 0.497.
				double t = ChronoUnit.DAYS.between(from.date, date) / (double) ChronoUnit.DAYS.between(from.date, to.date);
				// from × (to/from)^t: going from 9e6 to 1e9 at t ≈ 0.5 gives about 9.5e7, the
				// geometric mean, where a straight line would give about 5e8.
				return OptionalDouble.of(from.hashrate * Math.pow(to.hashrate / from.hashrate, t));
			}
		}
		// Reached only for dates on or after the last table date.
		return OptionalDouble.of(TABLE[TABLE.length - 1].hashrate);
	}
}
