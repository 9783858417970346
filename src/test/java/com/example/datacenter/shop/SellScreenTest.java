/*
 * Drives the sell screen end to end: it puts a shop block and three stacks in a player's
 * inventory, opens the screen, reads the rendered text to find item rows and a Sell button, then
 * clicks that button and checks the wallet, the slot and a second render. Each drawn string starts
 * with an x,y position before its first colon, which the test parses to aim the mouse.
 */
package com.example.datacenter.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.client.screen.SellScreen;
import com.example.datacenter.example.Host;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class SellScreenTest
{
	@Test
	void listsSellableStacksAndItsButtonSellsTheSlot()
	{
		Host host = Host.start();
		ServerPlayer alice = host.join("Alice");
		BlockPos pos = new BlockPos(2, 65, 0);
		host.level().setBlock(pos, ModBlocks.SHOP.get().defaultBlockState(), Block.UPDATE_ALL);
		alice.getInventory().setItem(0, new ItemStack(ModItems.CPU.get()));
		// Because the shop item has no catalogue entry, only the CPU and switch rows are drawn, in
		// slot order.
		alice.getInventory().setItem(1, new ItemStack(ModItems.SHOP.get())); // not in the catalogue
		alice.getInventory().setItem(2, new ItemStack(ModItems.SWITCH.get(), 3));
		host.tick(1); // the client's inventory syncs while no menu is open
		host.use(alice, pos);
		assertTrue(host.screen() instanceof SellScreen);

		ShopEntry cpu = ShopCatalog.findSellableEntryFor(ModItems.CPU.get()).orElseThrow();
		// The expected price comes from the same entry, stack and level the screen uses, so the
		// drawn "+" amount must match it exactly.
		long cpuPrice = ShopPricing.sellBackPriceUsdCents(cpu, alice.getInventory().getItem(0), host.level());
		List<String> drawn = host.render(0, 0).drawn();
		List<String> rows = drawn.stream().filter(s -> s.contains(": [")).toList();
		assertEquals(2, rows.size(), drawn.toString());
		assertTrue(rows.get(0).endsWith("[datacenter:cpu]") && rows.get(1).endsWith("[datacenter:switch]"), rows.toString());
		assertTrue(drawn.stream().anyMatch(s -> s.endsWith(": +" + UsdFormat.format(cpuPrice))), drawn.toString());

		// The first is the Sell tab; then the first row's button.
		String button = drawn.stream().filter(s -> s.endsWith(": Sell")).skip(1).findFirst().orElseThrow();
		// Takes the "x,y" prefix of the button string; adding 1 to each coordinate places the
		// click inside the button rather than on its corner.
		String[] xy = button.substring(0, button.indexOf(':')).split(",");
		long usd = Wallet.of(alice).getUsdCents();
		assertTrue(host.mouse(Integer.parseInt(xy[0]) + 1, Integer.parseInt(xy[1]) + 1));
		assertEquals(usd + cpuPrice, Wallet.of(alice).getUsdCents());
		assertTrue(alice.getInventory().getItem(0).isEmpty());
		// After the sale the CPU slot is empty and a fresh render no longer lists a CPU row.
		assertTrue(host.render(0, 0).drawn().stream().noneMatch(s -> s.endsWith("[datacenter:cpu]")));
	}
}
