package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.Map;
import java.util.NavigableMap;
import java.util.OptionalDouble;
import java.util.TreeMap;

/** Approximate real USD per XMR, from its first trades in May 2014: a date takes the latest point on or before it. */
public final class MoneroPriceHistory {
	/**
	 * Dates must stay in order for floorEntry to work, which TreeMap guarantees. Each point holds
	 * until the next one. For example, 2018-06-01 reads 480.0 from the 2018-01-09 point.
	 */
	private static final NavigableMap<LocalDate, Double> PRICES = new TreeMap<>(Map.of(
		LocalDate.of(2014, 5, 21), 2.0,
		LocalDate.of(2017, 1, 1), 13.0,
		LocalDate.of(2018, 1, 9), 480.0,
		LocalDate.of(2018, 12, 15), 40.0,
		LocalDate.of(2021, 5, 7), 480.0,
		LocalDate.of(2022, 6, 18), 100.0,
		LocalDate.of(2024, 1, 1), 165.0));

	private MoneroPriceHistory() {}

	/** Empty before the first point. */
	public static OptionalDouble priceOn(LocalDate date) {
		// floorEntry returns null for any date before 2014-05-21, so those dates give an empty
		// result.
		Map.Entry<LocalDate, Double> point = PRICES.floorEntry(date);
		return point == null ? OptionalDouble.empty() : OptionalDouble.of(point.getValue());
	}

	public static double earliestKnownPrice() {
		// The map is never empty, so firstEntry is not null. This returns 2.0.
		return PRICES.firstEntry().getValue();
	}
}
