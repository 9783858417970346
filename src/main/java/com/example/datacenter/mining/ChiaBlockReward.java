package com.example.datacenter.mining;

import java.time.LocalDate;

/** Only the launch date the news reads. */
public final class ChiaBlockReward {
	/** Chia's mainnet launch. */
	public static final LocalDate GENESIS = LocalDate.of(2021, 3, 19);

	/**
	 * Private constructor: the class only holds the launch date.
	 */
	private ChiaBlockReward() {}
}
