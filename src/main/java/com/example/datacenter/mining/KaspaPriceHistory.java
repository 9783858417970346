package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.Map;
import java.util.NavigableMap;
import java.util.OptionalDouble;
import java.util.TreeMap;

/** Approximate real USD per KAS, from its first exchange listings in 2022: a date takes the latest point on or before it. */
public final class KaspaPriceHistory {
	private static final NavigableMap<LocalDate, Double> PRICES = new TreeMap<>(Map.of(
		LocalDate.of(2022, 6, 1), 0.0003,
		LocalDate.of(2023, 1, 1), 0.004,
		LocalDate.of(2023, 11, 19), 0.14,
		LocalDate.of(2024, 8, 1), 0.19));

	private KaspaPriceHistory() {}

	/** Empty before the first point. */
	public static OptionalDouble priceOn(LocalDate date) {
		// Everything before 2022-06-01 is empty, including the months after GENESIS; 2023-06-01
		// gives 0.004.
		Map.Entry<LocalDate, Double> point = PRICES.floorEntry(date);
		return point == null ? OptionalDouble.empty() : OptionalDouble.of(point.getValue());
	}

	public static double earliestKnownPrice() {
		// The first point, 0.0003.
		return PRICES.firstEntry().getValue();
	}
}
