package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.Map;
import java.util.NavigableMap;
import java.util.OptionalDouble;
import java.util.TreeMap;

/** Approximate real USD per ETH, from its first trades in August 2015: a date takes the latest point on or before it. */
public final class EthereumPriceHistory {
	private static final NavigableMap<LocalDate, Double> PRICES = new TreeMap<>(Map.of(
		LocalDate.of(2015, 8, 7), 2.8,
		LocalDate.of(2016, 6, 17), 15.0,
		LocalDate.of(2018, 1, 13), 1400.0,
		LocalDate.of(2018, 12, 15), 84.0,
		LocalDate.of(2021, 11, 10), 4800.0,
		LocalDate.of(2022, 6, 18), 1000.0,
		LocalDate.of(2024, 3, 12), 4000.0));

	private EthereumPriceHistory() {}

	/** Empty before the first point. */
	public static OptionalDouble priceOn(LocalDate date) {
		// From Frontier up to 2015-08-06 this is empty; 2018-06-01 takes the 2018-01-13 price,
		// 1400.
		Map.Entry<LocalDate, Double> point = PRICES.floorEntry(date);
		return point == null ? OptionalDouble.empty() : OptionalDouble.of(point.getValue());
	}

	public static double earliestKnownPrice() {
		// The first point, 2.8.
		return PRICES.firstEntry().getValue();
	}
}
