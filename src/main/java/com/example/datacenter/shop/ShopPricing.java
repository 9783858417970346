package com.example.datacenter.shop;

import com.example.datacenter.Config;
import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.mining.MiningEra;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/**
 * The shop's pricing of catalogue entries: {@link #currentPriceUsdCents} decides what a buy
 * costs, and {@link #sellBackPriceUsdCents} values a player's existing item -- depreciation,
 * {@link #sellBackFactor} of the current price, and condition/refurbishment on top.
 */
public final class ShopPricing
{
	/** Config default -- live reads go through {@link Config}. */
	public static final double DEFAULT_ANNUAL_DEPRECIATION = 0.30;

	/** Default lowest fraction of list price a used entry can fall to. */
	public static final double DEFAULT_USED_FLOOR = 0.02;

	/**
	 * Default number of years a new entry stays on sale.
	 */
	public static final int    DEFAULT_NEW_STOCK_YEARS = 3;

	/** Fraction of the depreciated price that a used entry sells for. */
	public static final double USED_MARKET_FACTOR = 0.55;

	/** Selling your item back to the shop, as a fraction of current price. Live read goes
	 *  through {@link Config#SELL_BACK_FACTOR}; this is the default. */
	public static final double DEFAULT_SELL_BACK_FACTOR = 0.80;

	/** Condition multiplier applied to items that have been refurbished. */
	public static final double REFURBISHED_SELL_BACK_FACTOR = 0.50;

	private ShopPricing() {}

	/** Live read of {@link Config#SELL_BACK_FACTOR} at use time. */
	public static double sellBackFactor()
	{
		return Config.SELL_BACK_FACTOR.get();
	}

	public static long currentPriceUsdCents(ShopEntry entry, Level level)
	{
		LocalDate today = MiningEra.currentDate(level);
		// Days are converted to years with 365.25 to allow for leap years, and the result is
		// clamped at 0 so an entry dated in the future is not priced up.
		double years = Math.max(0, ChronoUnit.DAYS.between(entry.releaseDate(), today) / 365.25);
		// Compounding per year: at 30%, two years give 0.7^2 = 0.49 of list price.
		double dep = Math.pow(1 - Config.ANNUAL_DEPRECIATION.get(), years);
		double factor;
		if (entry.category() == ShopCategory.USED)
		{
			// A used entry takes 55% of the depreciated value but never drops below the floor;
			// with the defaults, ten years give 0.7^10 * 0.55 ≈ 0.016, so the 0.02 floor applies.
			factor = Math.max(Config.USED_FLOOR.get(), dep * USED_MARKET_FACTOR);
		}
		else
		{
			factor = dep;
		}
		// Vendor categories skip scarcity pricing.
		if (!entry.category().isVendor())
			factor *= Scarcity.multiplier(Scarcity.pricingCategory(entry), today);
		factor *= Config.PRICE_MULTIPLIER.get(); // house-wide price multiplier from the config
		// Rounded to whole cents and at least one cent, so a positive list price never yields a
		// free item.
		return Math.max(1, Math.round(entry.priceUsdCents() * factor));
	}

	/**
	 * The scarcity factor applied to an entry's price; vendor categories are always 1.0,
	 * otherwise it's the multiplier of the entry's pricing category.
	 */
	public static double scarcityMultiplier(ShopEntry entry, Level level)
	{
		if (entry.category().isVendor()) return 1.0;
		return Scarcity.multiplier(Scarcity.pricingCategory(entry), MiningEra.currentDate(level));
	}

	/**
	 * What the shop pays for this item of the catalogue entry, by its condition (see
	 * {@link #conditionFactor}), plus the value of the parts installed in it (see
	 * {@link #installedComponentsValue}).
	 */
	public static long sellBackPriceUsdCents(ShopEntry entry, ItemStack stack, Level level)
	{
		return itemOnlySellBack(entry, stack, level) + installedComponentsValue(stack, level);
	}

	/** The item's OWN sell-back only, installed parts excluded. */
	private static long itemOnlySellBack(ShopEntry entry, ItemStack stack, Level level)
	{
		double condition = conditionFactor(stack);
		// With a current price of 10000, the 0.80 factor and a condition of 0.5, the payout is
		// 4000.
		long payout = Math.round(currentPriceUsdCents(entry, level) * sellBackFactor() * condition);
		// Capped at the entry's list price scaled by condition.
		long cap = Math.round(entry.priceUsdCents() * condition);
		return Math.min(payout, cap);
	}

	/**
	 * Sums the sell-back of every shop-sellable item in {@code stack}'s container contents,
	 * each valued by its own condition and multiplied by its count.
	 */
	public static long installedComponentsValue(ItemStack stack, Level level)
	{
		ItemContainerContents contents =
				stack.getOrDefault(DataComponents.CONTAINER,
						ItemContainerContents.EMPTY);
		long total = 0;
		for (int i = 0; i < contents.getSlots(); i++)
		{
			ItemStack part = contents.getStackInSlot(i);
			if (part.isEmpty()) continue;
			// Items without a sellable shop entry add nothing.
			Optional<ShopEntry> sub = ShopCatalog.findSellableEntryFor(part.getItem());
			if (sub.isEmpty()) continue;
			// Each installed part counts only its own value, not parts nested within it, and is
			// multiplied by its stack count.
			total += itemOnlySellBack(sub.get(), part, level) * part.getCount();
		}
		return total;
	}

	/** 0..1, how much of a factory-fresh item's value survives its current condition and history.
	 *  Reads the item's damage directly as a worth multiplier -- a fresh item (0 damage) keeps
	 *  full value, a fully degraded one keeps 0%. Non-damageable items keep full value. */
	public static double conditionFactor(ItemStack stack)
	{
		if (!stack.isDamageableItem() || stack.getMaxDamage() <= 0) return 1.0;
		// With 30 damage out of 120, the factor is 0.75; a refurbished item at that damage gives
		// 0.375.
		double factor = 1.0 - (stack.getDamageValue() / (double) stack.getMaxDamage());
		// Refurbished items are worth half.
		if (ComponentCondition.refurbishCount(stack) > 0)
			factor *= REFURBISHED_SELL_BACK_FACTOR;
		return factor;
	}
}
