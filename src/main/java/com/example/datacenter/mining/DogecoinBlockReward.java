package com.example.datacenter.mining;

import java.time.LocalDate;

/** Only the dates the news reads. */
public final class DogecoinBlockReward {
	/** Dogecoin's launch. */
	public static final LocalDate GENESIS = LocalDate.of(2013, 12, 6);
	/** AuxPoW activation: Dogecoin merge-mined with Litecoin from block 371,337. */
	public static final LocalDate MERGE_MINING_WITH_LITECOIN_START = LocalDate.of(2014, 9, 11);

	/**
	 * Private constructor: the class only holds the two dates.
	 */
	private DogecoinBlockReward() {}
}
