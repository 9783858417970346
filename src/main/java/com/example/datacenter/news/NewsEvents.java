/*
 * Builds, once, the date-sorted timeline of news items: coin launches and Dogecoin merge mining,
 * releases of every non-default operating system, market and hype moments, the start and end of
 * each shortage, and each new shop item outside the Used category. Each item pairs an id prefixed
 * by its kind with a date and translatable text, so the wording lives in language files. Where a
 * reward, software, scarcity or shop class already holds a date, the news item reuses that value,
 * so the item and the change it reports share one date.
 */
package com.example.datacenter.news;

import com.example.datacenter.mining.ChiaBlockReward;
import com.example.datacenter.mining.DogecoinBlockReward;
import com.example.datacenter.mining.EthereumBlockReward;
import com.example.datacenter.mining.KaspaBlockReward;
import com.example.datacenter.mining.LitecoinBlockReward;
import com.example.datacenter.mining.MiningPolicy;
import com.example.datacenter.mining.MoneroBlockReward;
import com.example.datacenter.shop.Scarcity;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopCategory;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.software.OperatingSystem;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The compiled-in list of {@link NewsEvent}s: coin launches, software releases, market events,
 * shortages and new shop items, sorted by date.
 */
public final class NewsEvents {
	private static final LocalDate BTC_GENESIS = LocalDate.of(2009, 1, 3);

	/** A dated market-history moment; the text is stored only as a translation key. */
	private record MarketEvent(String id, LocalDate date, String translationKey) {}

	/**
	 * The entries are not in date order, which the sort in build() corrects; the pools entry
	 * reuses MiningPolicy.POOLS_SINCE, so this news lands on the day pool mode becomes selectable.
	 */
	private static final List<MarketEvent> MARKET_EVENTS = List.of(
		new MarketEvent("market:pools_2010", MiningPolicy.POOLS_SINCE, "news.market.pools_2010"),
		new MarketEvent("market:mtgox_2011", LocalDate.of(2011, 6, 19), "news.market.mtgox_2011"),
		new MarketEvent("market:bubble_2013", LocalDate.of(2013, 4, 10), "news.market.bubble_2013"),
		new MarketEvent("market:silkroad", LocalDate.of(2013, 10, 1), "news.market.silkroad"),
		new MarketEvent("market:mtgox_collapse", LocalDate.of(2014, 2, 28), "news.market.mtgox_collapse"),
		new MarketEvent("market:dao_hack", LocalDate.of(2016, 6, 17), "news.market.dao_hack"),
		new MarketEvent("market:bitfinex_hack", LocalDate.of(2016, 8, 2), "news.market.bitfinex_hack"),
		new MarketEvent("market:coincheck_hack", LocalDate.of(2018, 1, 26), "news.market.coincheck_hack"),
		new MarketEvent("market:black_thursday", LocalDate.of(2020, 3, 12), "news.market.black_thursday"),
		new MarketEvent("market:musk_china_crash", LocalDate.of(2021, 5, 19), "news.market.musk_china_crash"),
		new MarketEvent("market:china_mining_ban", LocalDate.of(2021, 5, 21), "news.market.china_mining_ban"),
		new MarketEvent("market:terra_luna_collapse", LocalDate.of(2022, 5, 12), "news.market.terra_luna_collapse"),
		new MarketEvent("market:celsius_freeze", LocalDate.of(2022, 6, 12), "news.market.celsius_freeze"),
		new MarketEvent("market:ftx_collapse", LocalDate.of(2022, 11, 11), "news.market.ftx_collapse"),
		new MarketEvent("market:parity_freeze", LocalDate.of(2017, 11, 6), "news.market.parity_freeze"),
		new MarketEvent("market:eth_merge", LocalDate.of(2022, 9, 15), "news.market.eth_merge"),
		new MarketEvent("market:chia_crash", LocalDate.of(2021, 5, 6), "news.market.chia_crash"),
		new MarketEvent("market:kaspa_flash_crash", LocalDate.of(2025, 2, 10), "news.market.kaspa_flash_crash"),
		new MarketEvent("market:bybit_hack", LocalDate.of(2025, 2, 21), "news.market.bybit_hack")
	);

	/** Hype events. */
	private static final List<MarketEvent> HYPE_EVENTS = List.of(
		new MarketEvent("hype:tesla_btc", LocalDate.of(2021, 2, 8), "news.hype.tesla_btc"),
		new MarketEvent("hype:el_salvador", LocalDate.of(2021, 9, 7), "news.hype.el_salvador"),
		new MarketEvent("hype:btc_ath_2021", LocalDate.of(2021, 11, 10), "news.hype.btc_ath_2021"),
		new MarketEvent("hype:btc_etf", LocalDate.of(2024, 1, 10), "news.hype.btc_etf"),
		new MarketEvent("hype:btc_100k", LocalDate.of(2024, 12, 5), "news.hype.btc_100k")
	);

	/**
	 * Filled by the first all() call and handed back as the same unmodifiable list on every later
	 * call.
	 */
	private static List<NewsEvent> cached;

	private NewsEvents() {}

	public static List<NewsEvent> all() {
		if (cached == null) {
			cached = build();
		}
		return cached;
	}

	private static List<NewsEvent> build() {
		List<NewsEvent> events = new ArrayList<>();
		// Coin launches.
		events.add(new NewsEvent("coin:btc", BTC_GENESIS, Component.translatable("news.coin.btc")));

		events.add(new NewsEvent("coin:eth", EthereumBlockReward.FRONTIER,
			Component.translatable("news.coin.eth")));

		events.add(new NewsEvent("coin:kas", KaspaBlockReward.GENESIS,
			Component.translatable("news.coin.kas")));

		events.add(new NewsEvent("coin:xch", ChiaBlockReward.GENESIS,
			Component.translatable("news.coin.xch")));

		events.add(new NewsEvent("coin:xmr", MoneroBlockReward.GENESIS,
			Component.translatable("news.coin.xmr")));
		events.add(new NewsEvent("coin:ltc", LitecoinBlockReward.GENESIS,
			Component.translatable("news.coin.ltc")));

		events.add(new NewsEvent("coin:doge", DogecoinBlockReward.GENESIS,
			Component.translatable("news.coin.doge")));

		events.add(new NewsEvent("doge:merge_mining", DogecoinBlockReward.MERGE_MINING_WITH_LITECOIN_START,
			Component.translatable("news.doge.merge_mining")));

		// Software releases; the default system is not announced.
		for (OperatingSystem operatingSystem : OperatingSystem.values()) {
			if (!operatingSystem.isDefault()) {
				// Ids take the system's own id, so a system with id "x" becomes "software:x".
				events.add(new NewsEvent("software:" + operatingSystem.id(), operatingSystem.release(),
					Component.translatable("news.software.released", operatingSystem.displayName())));
			}
		}

		for (MarketEvent market : MARKET_EVENTS) {
			// Market and hype entries become news in the same way; keeping them in two lists only
			// groups them.
			events.add(new NewsEvent(market.id(), market.date(), Component.translatable(market.translationKey())));
		}

		for (MarketEvent hype : HYPE_EVENTS) {
			events.add(new NewsEvent(hype.id(), hype.date(), Component.translatable(hype.translationKey())));
		}

		for (Scarcity.Shortage shortage : Scarcity.SHORTAGES) {
			// Each shortage yields two items, with ids ending in ":start" and ":end", dated at the
			// shortage's start and end.
			events.add(new NewsEvent("shortage:" + shortage.id() + ":start", shortage.start(), Component.translatable(shortage.startNewsKey())));
			events.add(new NewsEvent("shortage:" + shortage.id() + ":end", shortage.end(), Component.translatable(shortage.endNewsKey())));
		}

		// New shop items, except the Used category.
		for (ShopEntry entry : ShopCatalog.entries()) {
			if (entry.category() == ShopCategory.USED) {
				continue;
			}
			// A stack is built only to read its item's registry key and display name, so an item
			// keyed "modid:x" gets the id "shop:modid:x".
			ItemStack stack = entry.createStack();
			String id = "shop:" + BuiltInRegistries.ITEM.getKey(stack.getItem());
			events.add(new NewsEvent(id, entry.releaseDate(),
				Component.translatable("news.component.new", stack.getHoverName())));
		}

		// List.sort is stable, so items on the same date keep the order they were added in: coins
		// first, then software, market, hype, shortages and shop items.
		events.sort(Comparator.comparing(NewsEvent::date));
		// The wrapper stops callers from changing the shared cached list.
		return Collections.unmodifiableList(events);
	}
}
