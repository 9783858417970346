/*
 * Checks the shop menu's server-side rules: buying one item or a bulk lot, refusals and their chat
 * messages, selling bitcoin, and a remote session. Each test instance has its own Host, player and
 * wallet; open sets the fictional date first and then places and uses a shop block, so prices and
 * availability follow that date. Button ids encode the action: a catalogue index buys one of that
 * entry, size + BULK_ID_GAP + index buys in bulk, and size itself sells all bitcoin.
 */
package com.example.datacenter.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.component.Warranty;
import com.example.datacenter.example.Host;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.network.SellItemPayload;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ShopMenuTest
{
	static final BlockPos POS = new BlockPos(2, 65, 0);
	final Host host = Host.start();
	final ServerPlayer alice = host.join("Alice");
	final Wallet wallet = Wallet.of(alice);
	/**
	 * The catalogue length, used as the base for the ids that are not single buys.
	 */
	final int size = ShopCatalog.entries().size();

	/** Sets the fictional calendar to {@code date}. */
	static void setDate(Host host, LocalDate date)
	{
		// Rounds 24 divided by the fictional hours per tick to whole ticks; the game time is then
		// whole days since the calendar start times that tick count.
		long ticksPerDay = Math.round(24 / MiningEra.fictionalHoursPerTick());
		host.level().setGameTime(ChronoUnit.DAYS.between(LocalDate.of(2009, 1, 3), date) * ticksPerDay);
	}

	/**
	 * The same item can be listed under several categories, such as CPU under COMPONENTS and USED,
	 * so this returns the first index matching both item and category, and throws AssertionError
	 * if there is none.
	 */
	static int id(Item item, ShopCategory category)
	{
		List<ShopEntry> entries = ShopCatalog.entries();
		for (int i = 0; i < entries.size(); i++)
			if (entries.get(i).item() == item && entries.get(i).category() == category) return i;
		throw new AssertionError();
	}

	ShopMenu open(LocalDate date)
	{
		setDate(host, date);
		host.level().setBlock(POS, ModBlocks.SHOP.get().defaultBlockState(), Block.UPDATE_ALL);
		return (ShopMenu) host.use(alice, POS);
	}

	int count(Item item)
	{
		// Sums counts over all main-inventory stacks, so items split across slots are counted
		// together.
		return alice.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
	}

	String lastChat()
	{
		// Reads the client player's chat and returns "" when it is empty, so comparisons fail on
		// the text instead of throwing.
		List<Component> chat = Minecraft.getInstance().player.chat;
		return chat.isEmpty() ? "" : chat.get(chat.size() - 1).getString();
	}

	@Test
	void buyPaysTheCurrentPriceAndDeliversAStampedStack()
	{
		open(LocalDate.of(2010, 6, 1));
		long start = wallet.getUsdCents();
		long paid = 0;
		for (ShopCategory category : new ShopCategory[] { ShopCategory.COMPONENTS, ShopCategory.USED })
		{
			int id = id(ModItems.CPU.get(), category);
			// The price is read before the click, under the same date and level the purchase uses.
			long price = ShopPricing.currentPriceUsdCents(ShopCatalog.entries().get(id), host.level());
			paid += price;
			assertTrue(host.click(alice, id));
			// Picks the last CPU stack in slot order, which the test expects to be the one just
			// delivered, then reads its warranty date and used flag.
			ItemStack bought = alice.getInventory().items.stream().filter(s -> s.is(ModItems.CPU.get())).reduce((a, b) -> b).orElseThrow();
			CompoundTag data = bought.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			assertEquals("2010-06-01", data.getString(Warranty.DATE_KEY));
			assertEquals(category == ShopCategory.USED, data.getBoolean(Warranty.USED_KEY));
			assertEquals("Bought 1 x CPU for " + UsdFormat.format(price) + ".", lastChat());
		}
		assertEquals(2, count(ModItems.CPU.get()));
		assertEquals(start - paid, wallet.getUsdCents());
		// Sold straight back, they fetch less than they cost: no money loop.
		PacketDistributor.sendToServer(new SellItemPayload(0));
		PacketDistributor.sendToServer(new SellItemPayload(1));
		assertEquals(0, count(ModItems.CPU.get()));
		assertTrue(wallet.getUsdCents() < start);
	}

	@Test
	void bulkBuyTakesWhatTheWalletAffordsUpToAStack()
	{
		open(LocalDate.of(2009, 1, 3));
		int bulk = size + ShopMenu.BULK_ID_GAP + id(ModItems.SWITCH.get(), ShopCategory.INFRASTRUCTURE);
		long price = ShopPricing.currentPriceUsdCents(ShopCatalog.entries().get(bulk - size - ShopMenu.BULK_ID_GAP), host.level());
		long start = wallet.getUsdCents();
		assertTrue(host.click(alice, bulk));
		// Floor division: for example 10,000 cents at 3,000 each buys 3 switches and leaves 1,000
		// cents.
		int affordable = (int) (start / price);
		assertEquals(affordable, count(ModItems.SWITCH.get()));
		assertEquals(start - affordable * price, wallet.getUsdCents());
		wallet.addUsdCents(1_000_000_000);
		// After a large top-up the second bulk buy adds exactly 64, a full stack, rather than all
		// that could be afforded.
		assertTrue(host.click(alice, bulk));
		assertEquals(affordable + 64, count(ModItems.SWITCH.get()));
	}

	@Test
	void eachRefusalSaysWhyAndChangesNothing()
	{
		List<Object[]> cases = List.of(
				new Object[] { LocalDate.of(2009, 1, 3), ModItems.GPU.get(), ShopCategory.COMPONENTS, "Not on sale yet - it comes out on 2010-12-15." },
				new Object[] { LocalDate.of(2011, 6, 1), ModItems.GPU.get(), ShopCategory.USED, "Not on the used market until 2011-12-15." },
				new Object[] { LocalDate.of(2012, 1, 1), ModItems.CPU.get(), ShopCategory.COMPONENTS, "No longer sold new - look in the Used tab." },
				new Object[] { LocalDate.of(2009, 1, 3), ModItems.BACKBONE_SWITCH.get(), ShopCategory.INFRASTRUCTURE, "Not enough money - this costs $5,000.00." });
		// Captured once, so every case must leave the wallet untouched and the inventory empty,
		// whatever cases came before it.
		long usd = wallet.getUsdCents();
		for (Object[] c : cases)
		{
			// Each case reopens the shop at its own date, which also resets prices and
			// availability.
			open((LocalDate) c[0]);
			assertFalse(host.click(alice, id((Item) c[1], (ShopCategory) c[2])));
			assertEquals(c[3], lastChat());
			assertEquals(usd, wallet.getUsdCents());
			assertTrue(alice.getInventory().items.stream().allMatch(ItemStack::isEmpty));
		}
	}

	@Test
	void sellingAllBitcoinConvertsAtTheDaysPrice()
	{
		open(LocalDate.of(2013, 5, 1)); // $230 a bitcoin
		long usd = wallet.getUsdCents();
		wallet.addBtcSatoshi(50_000_000);
		// Worked example: 50,000,000 satoshi is half a bitcoin, and at 23,000 cents per coin that
		// gives 11,500 cents; the client menu's balance must show the same amount.
		assertTrue(host.click(alice, size));
		assertEquals(0, wallet.getBtcSatoshi());
		assertEquals(usd + 11_500, wallet.getUsdCents());
		assertEquals(usd + 11_500, ((ShopMenu) host.clientMenu()).getClientUsdCents());
	}

	@Test
	void remoteSessionRefusesBuysAndSellsOnlyBitcoin()
	{
		setDate(host, LocalDate.of(2013, 5, 1));
		// Built directly with remote set to true rather than opened from a block, with 7 as its
		// container id.
		ShopMenu remote = new ShopMenu(7, alice.getInventory(), POS, true);
		long usd = wallet.getUsdCents();
		int cpu = id(ModItems.CPU.get(), ShopCategory.USED);
		// A single buy, a bulk buy and id size + 1 are all refused, and the wallet is unchanged.
		for (int id : new int[] { cpu, size + ShopMenu.BULK_ID_GAP + cpu, size + 1 })
			assertFalse(remote.clickMenuButton(alice, id));
		assertEquals(usd, wallet.getUsdCents());
		wallet.addBtcSatoshi(100_000_000);
		// Selling bitcoin still works remotely: 100,000,000 satoshi is one coin, giving 23,000
		// cents.
		assertTrue(remote.clickMenuButton(alice, size));
		assertEquals(usd + 23_000, wallet.getUsdCents());
	}
}
