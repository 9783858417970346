package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.Map;
import java.util.NavigableMap;
import java.util.OptionalDouble;
import java.util.TreeMap;

/** Approximate real USD per BTC, from the first Mt. Gox trades in July 2010: a date takes the latest point on or before it. */
public final class BitcoinPriceHistory {
	/**
	 * Map.of takes at most ten pairs and this table has ten; another point needs Map.ofEntries.
	 */
	private static final NavigableMap<LocalDate, Double> PRICES = new TreeMap<>(Map.of(
		LocalDate.of(2010, 7, 18), 0.08,
		LocalDate.of(2011, 6, 8), 29.6,
		LocalDate.of(2013, 4, 9), 230.0,
		LocalDate.of(2013, 11, 30), 1130.0,
		LocalDate.of(2015, 1, 14), 178.0,
		LocalDate.of(2017, 12, 17), 19500.0,
		LocalDate.of(2018, 12, 15), 3200.0,
		LocalDate.of(2021, 11, 10), 68800.0,
		LocalDate.of(2022, 11, 21), 15800.0,
		LocalDate.of(2024, 12, 5), 100000.0));

	private BitcoinPriceHistory() {}

	/** Empty before the first point. */
	public static OptionalDouble displayPriceOn(LocalDate date) {
		// Latest date on or before the given one; null before 2010-07-18.
		Map.Entry<LocalDate, Double> point = PRICES.floorEntry(date);
		return point == null ? OptionalDouble.empty() : OptionalDouble.of(point.getValue());
	}

	public static double earliestKnownPrice() {
		// The first point, 0.08; the rig uses it for dates before the table.
		return PRICES.firstEntry().getValue();
	}
}
