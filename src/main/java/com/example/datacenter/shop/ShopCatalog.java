package com.example.datacenter.shop;

import com.example.datacenter.registry.ModItems;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.Item;

/** The shop's fixed catalogue; an entry's index is its buy-button id on both sides. */
public final class ShopCatalog
{
	/** Bitcoin's genesis: the vendor sells its infrastructure from the first day. */
	private static final LocalDate GENESIS = LocalDate.of(2009, 1, 3);

	/** Built on first use, once the items are registered. */
	private static List<ShopEntry> entries;

	private ShopCatalog() {}

	public static List<ShopEntry> entries()
	{
		// Built once on first call. The .get() calls need item registration to have finished, so
		// this must not run before it.
		if (entries == null)
		{
			List<ShopEntry> list = new ArrayList<>();
			// Components at list price from their release, as ModItems models them: Core 2 Quad
			// Q6600 (after its July 2007 price cut), Radeon HD 6970, Antminer S9, a 1U server, a fan.
			add(list, ModItems.CPU.get(), ShopCategory.COMPONENTS, 26_600, LocalDate.of(2007, 7, 22));
			add(list, ModItems.GPU.get(), ShopCategory.COMPONENTS, 36_900, LocalDate.of(2010, 12, 15));
			add(list, ModItems.ASIC_MINER.get(), ShopCategory.COMPONENTS, 210_000, LocalDate.of(2016, 6, 1));
			add(list, ModItems.SERVER.get(), ShopCategory.COMPONENTS, 200_000, LocalDate.of(2009, 3, 31));
			add(list, ModItems.FAN.get(), ShopCategory.COMPONENTS, 1_500, LocalDate.of(2008, 1, 1));
			// The vendor's own infrastructure, priced so a starting wallet covers a rig and a CPU.
			add(list, ModItems.MINING_RIG.get(), ShopCategory.INFRASTRUCTURE, 40_000, GENESIS);
			add(list, ModItems.HOSTING_RACK.get(), ShopCategory.INFRASTRUCTURE, 80_000, GENESIS);
			add(list, ModItems.SWITCH.get(), ShopCategory.INFRASTRUCTURE, 15_000, GENESIS);
			add(list, ModItems.BACKBONE_SWITCH.get(), ShopCategory.INFRASTRUCTURE, 500_000, GENESIS);
			add(list, ModItems.UPS.get(), ShopCategory.INFRASTRUCTURE, 30_000, GENESIS);
			add(list, ModItems.GREEN_METER.get(), ShopCategory.INFRASTRUCTURE, 15_000, GENESIS);
			add(list, ModItems.GRID_CONNECTION.get(), ShopCategory.INFRASTRUCTURE, 25_000, GENESIS);
			add(list, ModItems.ALARM_PANEL.get(), ShopCategory.INFRASTRUCTURE, 12_000, GENESIS);
			add(list, ModItems.CERTIFICATION_TERMINAL.get(), ShopCategory.INFRASTRUCTURE, 150_000, GENESIS);
			add(list, ModItems.SOFTWARE_LAB.get(), ShopCategory.INFRASTRUCTURE, 200_000, GENESIS);
			add(list, ModItems.WORKSTATION.get(), ShopCategory.INFRASTRUCTURE, 80_000, GENESIS);
			// Every component also sells used.
			for (int i = 0; i < 5; i++)
			{
				// Relies on the five components being the first five entries. The resulting layout
				// is components at ids 0-4, infrastructure at 5-15 and used copies at 16-20.
				// Inserting an entry shifts every later buy-button id.
				ShopEntry e = list.get(i);
				add(list, e.item(), ShopCategory.USED, e.priceUsdCents(), e.releaseDate());
			}
			// The immutable copy keeps button ids fixed once built.
			entries = List.copyOf(list);
		}
		return entries;
	}

	private static void add(List<ShopEntry> list, Item item, ShopCategory category, long cents, LocalDate release)
	{
		list.add(new ShopEntry(item, category, cents, release));
	}

	/** No shortage withholds stock outright (shortages raise prices), so every entry is offered. */
	public static boolean isAvailable(ShopEntry entry)
	{
		return true;
	}

	/**
	 * What the shop pays back for the item by: its used entry where it has one, else its own, so
	 * the shop never pays more for an item than it asks for it.
	 */
	public static Optional<ShopEntry> findSellableEntryFor(Item item)
	{
		// Components have a new entry and a used one; the comparator ranks USED (true) above
		// false, so max picks the used one. Infrastructure has only its own entry. The result is
		// empty for items not in the catalogue.
		return entries().stream().filter(e -> e.item() == item)
				.max(Comparator.comparing(e -> e.category() == ShopCategory.USED));
	}
}
