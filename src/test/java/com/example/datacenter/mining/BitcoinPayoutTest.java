/*
 * Checks the per-tick payout for a solo miner. Each tick either finds a whole block or earns
 * nothing, while the quoted hourly rate stays the expected share. With no chain yet, or with zero
 * hashrate, nothing is paid. Solo mode is set by toggling the level's mining policy before paying.
 */
package com.example.datacenter.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;

import java.time.LocalDate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class BitcoinPayoutTest {
	static final LocalDate DAY = LocalDate.of(2017, 1, 1); // 2.5 EH/s network, 12.5 BTC blocks
	final ServerLevel level = Host.start().level();
	/** A tenth of the network's reward for one tick, in satoshi. */
	final double tenth = 0.1 * 12.5 / 600 * MiningEra.fictionalSecondsPerTick() * 1e8;

	BitcoinPayout.Tick pay(LocalDate date, long hashrate) {
		return BitcoinPayout.tick(level, date, hashrate, Component.literal("rig"), BlockPos.ZERO);
	}

	@Test
	void soloPaysWholeBlocksAndQuotesTheExpectedRate() {
		// One toggle moves the policy out of its default mode for this date.
		MiningPolicy.get(level).toggle(DAY);
		int blocks = 0;
		for (int i = 0; i < 600; i++) {
			// A ninth of the network's rate is a tenth of the total once it is added: (1/9) ÷ (1 +
			// 1/9) = 0.1, which matches `tenth`.
			BitcoinPayout.Tick tick = pay(DAY, (long) (2.5e18 / 9));
			// Either a whole 12.5-coin block in satoshi or nothing.
			assertEquals(tick.blockFound() ? 12.5e8 : 0, tick.satoshiEarned());
			// The quoted rate is the expected tenth per tick turned into a rate per hour, so it
			// does not depend on luck.
			assertEquals(tenth / MiningEra.fictionalHoursPerTick(), tick.ratePerHour(), 1);
			blocks += tick.blockFound() ? 1 : 0;
		}
		// A tenth of the 0.3 blocks the network finds a tick: about 18 in 600.
		assertTrue(blocks > 0 && blocks < 50);
		// The policy counts each solo block found.
		assertEquals(blocks, MiningPolicy.get(level).getSoloBlocksFound());
	}

	@Test
	void nothingBeforeTheChainOrWithoutHashrate() {
		// A day before the chain's first day reports no chain, even with hashrate.
		assertFalse(pay(LocalDate.of(2008, 12, 31), 1000).chainExists());
		BitcoinPayout.Tick idle = pay(DAY, 0);
		assertTrue(idle.chainExists());
		assertEquals(0, idle.satoshiEarned());
	}
}
