package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.Map;
import java.util.NavigableMap;
import java.util.OptionalDouble;
import java.util.TreeMap;

/** Approximate real USD per LTC, from April 2013: a date takes the latest point on or before it. */
public final class LitecoinPriceHistory {
	private static final NavigableMap<LocalDate, Double> PRICES = new TreeMap<>(Map.of(
		LocalDate.of(2013, 4, 28), 4.3,
		LocalDate.of(2013, 11, 28), 48.0,
		LocalDate.of(2015, 1, 14), 1.5,
		LocalDate.of(2017, 12, 19), 360.0,
		LocalDate.of(2018, 12, 15), 23.0,
		LocalDate.of(2021, 5, 10), 410.0,
		LocalDate.of(2022, 6, 18), 45.0,
		LocalDate.of(2024, 3, 1), 90.0));

	private LitecoinPriceHistory() {}

	/** Empty before the first point. */
	public static OptionalDouble priceOn(LocalDate date) {
		// From GENESIS up to 2013-04-27 this is empty; 2016-01-01 takes the 2015-01-14 price, 1.5.
		Map.Entry<LocalDate, Double> point = PRICES.floorEntry(date);
		return point == null ? OptionalDouble.empty() : OptionalDouble.of(point.getValue());
	}

	public static double earliestKnownPrice() {
		// The first point, 4.3.
		return PRICES.firstEntry().getValue();
	}
}
