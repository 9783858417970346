package com.example.datacenter.shop;

import java.time.LocalDate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** One catalogue line: the item, its category, its list price and its real release date. */
public record ShopEntry(Item item, ShopCategory category, long priceUsdCents, LocalDate releaseDate)
{
	/** A fresh stack on every call. */
	public ItemStack createStack()
	{
		return new ItemStack(item);
	}

	/**
	 * Used entries appear one year after release and stay; new ones sell from release for
	 * {@link ShopPricing#DEFAULT_NEW_STOCK_YEARS} years, the vendor's own infrastructure for good.
	 */
	public boolean isAvailableOn(LocalDate date)
	{
		// Example: released 2010-12-15, so used stock sells from 2011-12-15 on. New stock sells
		// from release day until release plus DEFAULT_NEW_STOCK_YEARS, that last day excluded.
		if (category == ShopCategory.USED) return !date.isBefore(releaseDate.plusYears(1));
		return !date.isBefore(releaseDate)
				&& (category.isVendor() || date.isBefore(releaseDate.plusYears(ShopPricing.DEFAULT_NEW_STOCK_YEARS)));
	}
}
