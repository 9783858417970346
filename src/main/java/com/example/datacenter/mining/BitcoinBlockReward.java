package com.example.datacenter.mining;

import java.time.LocalDate;

/** Bitcoin's block subsidy: 50 BTC, halved at each real halving date. */
public final class BitcoinBlockReward {
	private static final LocalDate[] HALVINGS = {
		LocalDate.of(2012, 11, 28), LocalDate.of(2016, 7, 9), LocalDate.of(2020, 5, 11), LocalDate.of(2024, 4, 20)
	};

	private BitcoinBlockReward() {}

	/** BTC per block on the given date. */
	public static double blockValueOn(LocalDate date) {
		double value = 50;
		for (LocalDate halving : HALVINGS) {
			// A halving date itself counts: 2016-07-09 gives 12.5, and from 2024-04-20 on it is
			// 3.125.
			if (!date.isBefore(halving)) {
				value /= 2;
			}
		}
		return value;
	}
}
