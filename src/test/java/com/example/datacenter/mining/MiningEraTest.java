package com.example.datacenter.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.datacenter.example.Host;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class MiningEraTest {
	@Test
	void datesAdvanceWithGameTimeFromGenesis() {
		Host host = Host.start();
		LocalDate genesis = LocalDate.of(2009, 1, 3);
		assertEquals(genesis, MiningEra.currentDate(host.level()));
		int ticksPerDay = (int) Math.round(24 / MiningEra.fictionalHoursPerTick());
		host.tick(ticksPerDay - 1);
		assertEquals(genesis, MiningEra.currentDate(host.level()));
		host.tick(1);
		assertEquals(genesis.plusDays(1), MiningEra.currentDate(host.level()));
		assertEquals(MiningEra.fictionalHoursPerTick() * 3600, MiningEra.fictionalSecondsPerTick(), 1e-9);
	}
}
