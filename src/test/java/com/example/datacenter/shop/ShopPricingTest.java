/*
 * Pins down the formulas behind ShopPricing: depreciation by years since release, the used-market
 * floor, a shortage multiplier for components, and sell-back by condition with installed parts
 * added on. Config values that a test changes are restored after each test.
 */
package com.example.datacenter.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.datacenter.Config;
import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.example.Host;
import com.example.datacenter.registry.ModItems;

import java.time.LocalDate;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ShopPricingTest
{
	static final LocalDate DAY = LocalDate.of(2017, 10, 1); // GPU mining shortage (x1.6)
	final Host host = Host.start();
	final ServerLevel level = host.level();

	@AfterEach
	void resetConfig()
	{
		// Restores both config values so a changed rate or multiplier does not leak into the next
		// test.
		Config.ANNUAL_DEPRECIATION.set(ShopPricing.DEFAULT_ANNUAL_DEPRECIATION);
		Config.PRICE_MULTIPLIER.set(1.0);
	}

	long price(ShopCategory category, LocalDate release)
	{
		// Prices a fan entry with a list price of 100,000 cents, so every expected value below
		// scales from that base.
		return ShopPricing.currentPriceUsdCents(new ShopEntry(ModItems.FAN.get(), category, 100_000, release), level);
	}

	@Test
	void priceDepreciatesByYearsDownToTheUsedFloor()
	{
		ShopMenuTest.setDate(host, DAY);
		Config.ANNUAL_DEPRECIATION.set(0.5);
		assertEquals(100_000, price(ShopCategory.COMPONENTS, DAY));
		// Worked example: 1461 days is four years including one leap day, and at 0.5 per year
		// 100,000 × 0.5^4 = 6,250.
		assertEquals(6_250, price(ShopCategory.COMPONENTS, DAY.minusDays(1461))); // 4 years: 1/16
		// A used entry released the same day costs 55,000, or 55% of list.
		assertEquals(55_000, price(ShopCategory.USED, DAY));
		// Ten years of depreciation falls below 2% of list, so the price is held at 2,000.
		assertEquals(2_000, price(ShopCategory.USED, DAY.minusYears(10))); // the 2% floor
	}

	@Test
	void shortagesRaiseComponentPricesButNotTheVendors()
	{
		ShopMenuTest.setDate(host, DAY);
		ShopEntry gpu = new ShopEntry(ModItems.GPU.get(), ShopCategory.COMPONENTS, 100_000, DAY);
		ShopEntry vendor = new ShopEntry(ModItems.GPU.get(), ShopCategory.INFRASTRUCTURE, 100_000, DAY);
		// On this day a component costs 100,000 × 1.6 = 160,000, while the same item as an
		// infrastructure entry gets multiplier 1.0 and keeps its list price.
		assertEquals(160_000, ShopPricing.currentPriceUsdCents(gpu, level));
		assertEquals(1.0, ShopPricing.scarcityMultiplier(vendor, level));
		assertEquals(100_000, ShopPricing.currentPriceUsdCents(vendor, level));
		ShopMenuTest.setDate(host, LocalDate.of(2019, 1, 1));
		// On the later date the shortage no longer applies and the component's multiplier is back
		// to 1.0.
		assertEquals(1.0, ShopPricing.scarcityMultiplier(gpu, level));
	}

	@Test
	void sellBackFollowsConditionCappedAtListPrice()
	{
		ShopMenuTest.setDate(host, DAY);
		ShopEntry fan = new ShopEntry(ModItems.FAN.get(), ShopCategory.COMPONENTS, 100_000, DAY);
		ItemStack stack = fan.createStack();
		// A fresh stack sells back for 80,000, which is 80% of list.
		assertEquals(80_000, ShopPricing.sellBackPriceUsdCents(fan, stack, level));
		stack.setDamageValue(stack.getMaxDamage() / 2);
		Config.PRICE_MULTIPLIER.set(2.0); // 160,000 x 0.5 is capped at the list price x 0.5
		assertEquals(50_000, ShopPricing.sellBackPriceUsdCents(fan, stack, level));
		Config.PRICE_MULTIPLIER.set(1.0);
		stack.setDamageValue(0);
		CompoundTag data = new CompoundTag();
		data.putInt(ComponentCondition.REFURBISHED_KEY, 1);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
		// The refurbished flag halves the undamaged sell-back from 80,000 to 40,000.
		assertEquals(40_000, ShopPricing.sellBackPriceUsdCents(fan, stack, level));
	}

	@Test
	void installedPartsAddTheirSellBack()
	{
		ShopMenuTest.setDate(host, DAY);
		ShopEntry server = ShopCatalog.findSellableEntryFor(ModItems.SERVER.get()).orElseThrow();
		ShopEntry cpu = ShopCatalog.findSellableEntryFor(ModItems.CPU.get()).orElseThrow();
		ItemStack bare = server.createStack();
		ItemStack full = server.createStack();
		full.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(cpu.createStack(), cpu.createStack())));
		// A server holding two CPUs sells back for the bare server's price plus twice one CPU's
		// price.
		assertEquals(ShopPricing.sellBackPriceUsdCents(server, bare, level) + 2 * ShopPricing.sellBackPriceUsdCents(cpu, cpu.createStack(), level),
				ShopPricing.sellBackPriceUsdCents(server, full, level));
	}
}
