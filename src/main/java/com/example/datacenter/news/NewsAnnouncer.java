package com.example.datacenter.news;

import com.example.datacenter.mining.MiningEra;

import java.time.LocalDate;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/** Broadcasts each {@link NewsEvents} event as the fictional date reaches it. */
public final class NewsAnnouncer {
	/** The date last seen, per server; the first tick of a world past its first day only remembers it. */
	private static final Map<MinecraftServer, LocalDate> LAST = new WeakHashMap<>();

	private NewsAnnouncer() {}

	/**
	 * Announces every event dated after the last date seen and up to today. If several days pass
	 * in one step, all of their events are announced.
	 */
	public static void tick(MinecraftServer server) {
		LocalDate today = MiningEra.currentDate(server.overworld());
		// Records today's date before returning, so the next tick compares against it.
		LocalDate last = LAST.put(server, today);
		// On a world's first day there is no earlier date yet. Treating yesterday as the last date
		// lets events dated START itself be announced.
		if (last == null && today.equals(MiningEra.START)) {
			last = today.minusDays(1);
		}
		if (last == null || !today.isAfter(last)) {
			return;
		}
		for (NewsEvent event : NewsEvents.all()) {
			if (event.date().isAfter(last) && !event.date().isAfter(today)) {
				server.getPlayerList().broadcastSystemMessage(Component.translatable("news.prefix").append(event.text()), false);
			}
		}
	}
}
