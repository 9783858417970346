package com.example.datacenter.mining;

import java.time.LocalDate;

/** Only the launch date the news reads. */
public final class EthereumBlockReward {
	/** Ethereum's Frontier launch. */
	public static final LocalDate FRONTIER = LocalDate.of(2015, 7, 30);

	/**
	 * Private constructor: the class only holds the launch date.
	 */
	private EthereumBlockReward() {}
}
