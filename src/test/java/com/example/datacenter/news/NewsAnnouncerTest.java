/*
 * Checks that the news announcer tells players each dated event exactly once as the fictional date
 * moves. A new world announces its first day once. Jumping time forward announces every event
 * after the first day, up to and including the new date. A following tick with no date change adds
 * nothing.
 */
package com.example.datacenter.news;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MiningPolicy;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class NewsAnnouncerTest {
	@Test
	void announcesTheEventsBetweenTheOldAndTheNewDate() {
		Host host = Host.start();
		ServerPlayer alice = host.join("alice");
		host.tick(2);
		// A new world's first day is announced once.
		String genesis = Component.translatable("news.prefix").append(Component.translatable("news.coin.btc")).getString();
		// Only one copy of the first day's line may be in the player's messages.
		assertEquals(1, alice.received.stream().filter(c -> c.getString().equals(genesis)).count());
		int before = alice.received.size();
		// Jump to the day pools arrived.
		long days = ChronoUnit.DAYS.between(LocalDate.of(2009, 1, 3), MiningPolicy.POOLS_SINCE);
		// Lands one tick before the pools day starts, so the single tick that follows crosses into
		// it.
		host.level().setGameTime(Math.round(days * 24 / MiningEra.fictionalHoursPerTick()) - 1);
		host.tick(1);
		List<String> told = alice.received.subList(before, alice.received.size()).stream().map(Component::getString).toList();
		// Expected lines are every event after the first day up to and including the pools day,
		// each with the news prefix.
		List<String> expected = NewsEvents.all().stream()
			.filter(e -> e.date().isAfter(LocalDate.of(2009, 1, 3)) && !e.date().isAfter(MiningPolicy.POOLS_SINCE))
			.map(e -> Component.translatable("news.prefix").append(e.text()).getString()).toList();
		assertTrue(expected.size() > 1);
		assertTrue(told.containsAll(expected), told.toString());
		// Counting the lines that start with the prefix rules out extra announcements.
		assertEquals(expected.size(), told.stream().filter(s -> s.startsWith("[News]")).count());
		host.tick(1);
		// A further tick with no date change adds no messages.
		assertEquals(before + told.size(), alice.received.size());
	}
}
