package com.example.datacenter.mining;

import com.example.datacenter.registry.ModAdvancements;

import java.time.LocalDate;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Whether mining runs solo or in a pool, plus a persistent counter of solo blocks and BTC found.
 * Stored on the overworld. Before pools existed, mining is forced solo.
 */
public final class MiningPolicy extends SavedData {
	private static final String ID = "datacenter_mining_policy";

	/** First date on which pool mining is available. */
	public static final LocalDate POOLS_SINCE = LocalDate.of(2010, 11, 27);

	/** Solo blocks are announced only if one was expected no more often than this many fictional hours. */
	private static final double ANNOUNCE_IF_EXPECTED_HOURS_OVER = 14.4;

	private boolean solo;
	private long soloBlocksFound;
	private double soloBtcFound;

	public static MiningPolicy get(ServerLevel level) {
		// Always stored on the overworld, so every dimension shares one policy and one set of solo
		// counters.
		return level.getServer().overworld().getDataStorage().computeIfAbsent(
			new SavedData.Factory<>(MiningPolicy::new, MiningPolicy::load),
			ID
		);
	}

	/** Whether pool mining exists on the given date. */
	public static boolean poolsExistOn(LocalDate date) {
		return !date.isBefore(POOLS_SINCE);
	}

	/** Solo mining applies if explicitly selected or forced by the date before pools existed. */
	public boolean isSolo(LocalDate date) {
		// Before pools existed, solo applies whatever the saved flag says. The flag is kept, so
		// the chosen mode returns once pools exist.
		return solo || !poolsExistOn(date);
	}

	/** 0 = pool, 1 = solo, 2 = pools did not exist on this date yet (forced solo). */
	public int modeCode(LocalDate date) {
		if (!poolsExistOn(date)) {
			return 2;
		}
		return solo ? 1 : 0;
	}

	/** Switches between solo and pool; does nothing before pools existed. */
	public void toggle(LocalDate date) {
		// Before pools existed, the flag cannot change, so a toggle click never silently flips the
		// mode that will apply later.
		if (!poolsExistOn(date)) {
			return;
		}
		solo = !solo;
		setDirty();
	}

	public long getSoloBlocksFound() {
		return soloBlocksFound;
	}

	public double getSoloBtcFound() {
		return soloBtcFound;
	}

	/**
	 * Records a found solo block, awards the advancement, and announces it to chat only if such a
	 * block was rare enough (see {@link #ANNOUNCE_IF_EXPECTED_HOURS_OVER}).
	 */
	public void recordBlock(ServerLevel level, double blockValueBtc, int blocks, double expectedBlocksPerTick, Component rigName, BlockPos rigPos) {
		// Counts at least one block even if a caller passes zero or a negative count, since a call
		// here means a block was found.
		soloBlocksFound += Math.max(1, blocks);
		soloBtcFound += blockValueBtc;
		setDirty();
		ModAdvancements.award(level.getServer(), "mining/solo_block");
		double expectedPerHour = expectedBlocksPerTick / MiningEra.fictionalHoursPerTick();
		// Announces only when the rig expected one block per 14.4 or more fictional hours. At 0.05
		// expected blocks per hour, that is one block per 20 hours, so the block is announced. A
		// zero rate is skipped so the inversion never divides by zero.
		if (expectedPerHour > 0 && 1.0 / expectedPerHour >= ANNOUNCE_IF_EXPECTED_HOURS_OVER) {
			level.getServer().getPlayerList().broadcastSystemMessage(
				Component.translatable("mining.solo_block", String.format(Locale.ROOT, "%.4f", blockValueBtc), soloBlocksFound, rigName, rigPos.getX(), rigPos.getY(), rigPos.getZ())
					.withStyle(ChatFormatting.GOLD),
				false
			);
		}
	}

	private static MiningPolicy load(CompoundTag tag, HolderLookup.Provider registries) {
		MiningPolicy policy = new MiningPolicy();
		// Missing keys load as false, 0 and 0.0, so a new world starts in pool mode with empty
		// counters.
		policy.solo = tag.getBoolean("solo");
		policy.soloBlocksFound = tag.getLong("soloBlocksFound");
		policy.soloBtcFound = tag.getDouble("soloBtcFound");
		return policy;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		tag.putBoolean("solo", solo);
		tag.putLong("soloBlocksFound", soloBlocksFound);
		tag.putDouble("soloBtcFound", soloBtcFound);
		return tag;
	}
}
