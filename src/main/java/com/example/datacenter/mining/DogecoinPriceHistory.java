package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.Map;
import java.util.NavigableMap;
import java.util.OptionalDouble;
import java.util.TreeMap;

/** Approximate real USD per DOGE, from December 2013: a date takes the latest point on or before it. */
public final class DogecoinPriceHistory {
	private static final NavigableMap<LocalDate, Double> PRICES = new TreeMap<>(Map.of(
		LocalDate.of(2013, 12, 15), 0.00056,
		LocalDate.of(2018, 1, 7), 0.018,
		LocalDate.of(2019, 12, 31), 0.002,
		LocalDate.of(2021, 1, 28), 0.07,
		LocalDate.of(2021, 5, 8), 0.70,
		LocalDate.of(2022, 6, 18), 0.05,
		LocalDate.of(2024, 3, 28), 0.22,
		LocalDate.of(2024, 12, 8), 0.45));

	private DogecoinPriceHistory() {}

	/** Empty before the first point. */
	public static OptionalDouble priceOn(LocalDate date) {
		// From launch up to 2013-12-14 this is empty; from 2013-12-15 on the first price, 0.00056,
		// applies.
		Map.Entry<LocalDate, Double> point = PRICES.floorEntry(date);
		return point == null ? OptionalDouble.empty() : OptionalDouble.of(point.getValue());
	}

	public static double earliestKnownPrice() {
		// The first point, 0.00056.
		return PRICES.firstEntry().getValue();
	}
}
