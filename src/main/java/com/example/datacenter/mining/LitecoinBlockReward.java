package com.example.datacenter.mining;

import java.time.LocalDate;

/** Only the launch date the news reads. */
public final class LitecoinBlockReward {
	/** Litecoin's launch. */
	public static final LocalDate GENESIS = LocalDate.of(2011, 10, 7);

	/**
	 * Private constructor: the class only holds the launch date.
	 */
	private LitecoinBlockReward() {}
}
