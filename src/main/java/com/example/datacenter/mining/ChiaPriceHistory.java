package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.Map;
import java.util.NavigableMap;
import java.util.OptionalDouble;
import java.util.TreeMap;

/** Approximate real USD per XCH, from its first trades in May 2021: a date takes the latest point on or before it. */
public final class ChiaPriceHistory {
	private static final NavigableMap<LocalDate, Double> PRICES = new TreeMap<>(Map.of(
		LocalDate.of(2021, 5, 3), 1600.0,
		LocalDate.of(2021, 6, 1), 600.0,
		LocalDate.of(2022, 1, 1), 100.0,
		LocalDate.of(2023, 1, 1), 32.0,
		LocalDate.of(2024, 12, 1), 20.0));

	private ChiaPriceHistory() {}

	/** Empty before the first point. */
	public static OptionalDouble priceOn(LocalDate date) {
		// Dates from GENESIS up to 2021-05-02 come back empty, since the first price is later than
		// the launch.
		Map.Entry<LocalDate, Double> point = PRICES.floorEntry(date);
		return point == null ? OptionalDouble.empty() : OptionalDouble.of(point.getValue());
	}

	public static double earliestKnownPrice() {
		// The first point, 1600.0.
		return PRICES.firstEntry().getValue();
	}
}
