package com.example.datacenter.shop;

import com.example.datacenter.registry.ModItems;

import java.time.LocalDate;
import java.util.List;

import net.minecraft.world.item.Item;

/** Real hardware shortages that raise the prices of the parts they hit while they last. */
public final class Scarcity
{
	/** What a shortage hits: graphics cards, other chips (CPUs, ASICs, servers), or nothing. */
	public enum Category
	{
		GPU,
		CHIPS,
		NONE
	}

	/**
	 * The id also builds the news translation keys, e.g. news.shortage.chip.start. A shortage only
	 * ever applies when its start falls before its end.
	 */
	public record Shortage(String id, LocalDate start, LocalDate end, Category category, double multiplier)
	{
		public String startNewsKey()
		{
			return "news.shortage." + id + ".start";
		}

		public String endNewsKey()
		{
			return "news.shortage." + id + ".end";
		}
	}

	public static final List<Shortage> SHORTAGES = List.of(
			// Ethereum mining emptied the GPU shelves in 2017 until prices fell in spring 2018.
			new Shortage("gpu_mining", LocalDate.of(2017, 6, 1), LocalDate.of(2018, 4, 1), Category.GPU, 1.6),
			// The global semiconductor shortage of 2020-2022.
			new Shortage("chip", LocalDate.of(2020, 9, 1), LocalDate.of(2023, 1, 1), Category.CHIPS, 1.3),
			// RTX 30 scalping and the 2021 mining boom, until the 2022 crash.
			new Shortage("gpu_boom", LocalDate.of(2020, 12, 1), LocalDate.of(2022, 6, 1), Category.GPU, 1.9));

	private Scarcity() {}

	/**
	 * Goes by the item alone, so an item's USED entry gets the same category as its new one. The
	 * fan and all block items get NONE.
	 */
	public static Category pricingCategory(ShopEntry entry)
	{
		Item item = entry.item();
		if (item == ModItems.GPU.get()) return Category.GPU;
		if (item == ModItems.CPU.get() || item == ModItems.ASIC_MINER.get() || item == ModItems.SERVER.get())
			return Category.CHIPS;
		return Category.NONE;
	}

	/** The product of the shortages hitting {@code category} on {@code date} (start inclusive, end exclusive); 1 without any. */
	public static double multiplier(Category category, LocalDate date)
	{
		// Shortages of the same category multiply. In the list above no two GPU shortages overlap,
		// so 2021-01-01 gives 1.9 for GPU, 1.3 for CHIPS and 1.0 for NONE.
		double m = 1.0;
		for (Shortage s : SHORTAGES)
			if (s.category() == category && !date.isBefore(s.start()) && date.isBefore(s.end())) m *= s.multiplier();
		return m;
	}
}
