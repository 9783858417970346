package com.example.datacenter.mining;

import java.time.LocalDate;

import net.minecraft.world.level.Level;

/**
 * The fictional calendar: it starts at Bitcoin's genesis block and moves on with game time,
 * one fictional day every {@link #TICKS_PER_DAY} ticks. Works on client levels too.
 */
public final class MiningEra {
	public static final LocalDate START = LocalDate.of(2009, 1, 3);
	/** 480 ticks (24 real seconds) per fictional day: 0.05 fictional hours per tick. */
	private static final long TICKS_PER_DAY = 480;

	private MiningEra() {
	}

	public static double fictionalHoursPerTick() {
		// 24 / 480 = 0.05 hours, i.e. 180 fictional seconds per tick.
		return 24.0 / TICKS_PER_DAY;
	}

	public static double fictionalSecondsPerTick() {
		return fictionalHoursPerTick() * 3600;
	}

	public static LocalDate currentDate(Level level) {
		// Whole days only: game time 479 is still START, 480 is 2009-01-04.
		return START.plusDays(level.getGameTime() / TICKS_PER_DAY);
	}
}
