package com.example.datacenter.mining;

import java.time.LocalDate;

/** Only the launch date the news reads. */
public final class MoneroBlockReward {
	/** Monero's launch. */
	public static final LocalDate GENESIS = LocalDate.of(2014, 4, 18);

	/**
	 * Holds only constants; the private constructor keeps it from being instantiated.
	 */
	private MoneroBlockReward() {}
}
