package com.example.datacenter.mining;

import com.example.datacenter.Config;

import java.time.LocalDate;
import java.util.OptionalDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Per-tick Bitcoin payout math.
 *
 * Solo mode rolls for {@code share * tickSeconds / SECONDS_PER_BLOCK} blocks found this tick and
 * records any found blocks with {@link MiningPolicy}; pool mode pays the smooth expected reward
 * minus the configured pool fee.
 */
public final class BitcoinPayout {
	/** Bitcoin's target block interval, in seconds. */
	public static final double SECONDS_PER_BLOCK = 600;

	/** 1 BTC = 100,000,000 satoshi. */
	private static final double SATOSHI_PER_BTC = 100_000_000;

	/** What one rig earned this tick. */
	public record Tick(boolean chainExists, double network, double share, double satoshiEarned,
	                   long ratePerHour, boolean blockFound) {
		public static final Tick NONE = new Tick(false, 0, 0, 0, 0, false);
	}

	private BitcoinPayout() {}

	private static long perFictionalHour(double satoshiPerTick) {
		// Converts a per-tick amount into a per-fictional-hour rate so the tick length does not
		// show in the displayed rate.
		return Math.round(satoshiPerTick / MiningEra.fictionalHoursPerTick());
	}

	public static Tick tick(ServerLevel level, LocalDate date, long hashrate, Component rigName, BlockPos rigPos) {
		OptionalDouble maybeNetwork = BitcoinDifficultyHistory.networkHashrateOn(date);
		// Before the difficulty history has a value for this date the chain does not exist yet, so
		// the result reports chainExists as false.
		if (maybeNetwork.isEmpty()) {
			return Tick.NONE;
		}
		double network = maybeNetwork.getAsDouble();
		// A stopped rig earns nothing, but the chain itself still exists.
		if (hashrate <= 0) {
			return new Tick(true, network, 0, 0, 0, false);
		}
		// Share is this rig's hashrate over the network plus the rig, so it stays below 1 and
		// never divides by zero. With a network of 9 and a rig of 1, share is 0.1.
		double share = hashrate / (network + hashrate);
		double blockValue = BitcoinBlockReward.blockValueOn(date);
		double fictionalSecondsThisTick = MiningEra.fictionalSecondsPerTick();
		// Expected satoshi this tick: share times block value, spread over the 600-second block
		// interval, scaled to the tick's fictional seconds. With share 0.1, a 50 BTC block and 60
		// fictional seconds, that is 0.5 BTC, or 50,000,000 satoshi.
		double satoshiPerTick = share * blockValue / SECONDS_PER_BLOCK * fictionalSecondsThisTick * SATOSHI_PER_BTC;

		MiningPolicy policy = MiningPolicy.get(level);
		if (policy.isSolo(date)) {
			// Solo: expected blocks found in this tick's fictional time slice. The fractional
			// remainder becomes one Bernoulli roll instead of being rounded away.
			double expectedBlocks = share * fictionalSecondsThisTick / SECONDS_PER_BLOCK;
			// expectedBlocks can exceed 1 when a tick covers many fictional seconds, so the whole
			// part is paid outright.
			int blocksFound = (int) Math.floor(expectedBlocks);
			double fractionalBlock = expectedBlocks - blocksFound;
			if (level.random.nextDouble() < fractionalBlock) {
				blocksFound++;
			}
			if (blocksFound > 0) {
				policy.recordBlock(level, blocksFound * blockValue, blocksFound, expectedBlocks, rigName, rigPos);
			}
			// The reported hourly rate is the expected reward, not the lumpy actual payout.
			return new Tick(true, network, share, blocksFound * blockValue * SATOSHI_PER_BTC,
				perFictionalHour(satoshiPerTick), blocksFound > 0);
		}
		// Pool: expected reward each tick, minus the configured pool fee.
		double afterFee = satoshiPerTick * (1 - Config.POOL_FEE_PERCENT.get() / 100.0);
		// The pool never reports a found block; the rig earns a steady share instead.
		return new Tick(true, network, share, afterFee, perFictionalHour(afterFee), false);
	}
}
