/*
 * Runs a mining rig in a test world. The `rig` helper places it with incidents off and fills its
 * bays with ASIC miners, and `run` tops up its energy before each tick. Tests check pool payouts
 * against the expected share, solo blocks before pools existed, hashing stopped by incidents, the
 * menu's slot moves and buttons, and software cycling. `setDate` moves game time to a fictional
 * day, so call it before anything that reads the current date.
 */
package com.example.datacenter.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.Config;
import com.example.datacenter.example.Host;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.incident.IncidentType;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.software.OperatingSystem;
import com.example.datacenter.software.SoftwareResearch;
import com.example.datacenter.software.SoftwareSwitch;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MiningRigTest {
	static final BlockPos POS = new BlockPos(40, 70, 40);
	final Host host = Host.start();
	final ServerPlayer alice = host.join("alice");

	/** Sets the fictional date (start of that day). */
	static void setDate(Host host, LocalDate date) {
		// Days since the chain's first day, times 24 hours, divided by the fictional hours per
		// tick gives the tick count. `Math.round` snaps it to the nearest whole tick.
		long days = ChronoUnit.DAYS.between(LocalDate.of(2009, 1, 3), date);
		host.level().setGameTime(Math.round(days * 24 / MiningEra.fictionalHoursPerTick()));
	}

	MiningRigBlockEntity rig(int asics) {
		// Incidents are off so random faults cannot change hashrate or payouts.
		Config.INCIDENTS_ENABLED.set(false);
		alice.setPermissionLevel(2);
		host.place(alice, POS, ModBlocks.MINING_RIG.get(), null);
		MiningRigBlockEntity rig = (MiningRigBlockEntity) host.level().getBlockEntity(POS);
		for (int i = 0; i < asics; i++) {
			rig.getInventory().setStackInSlot(i, new ItemStack(ModItems.ASIC_MINER.get()));
		}
		return rig;
	}

	/** Ticks with the buffer topped up before each tick. */
	static void run(Host host, MiningRigBlockEntity rig, int ticks) {
		for (int i = 0; i < ticks; i++) {
			// Fills the buffer to capacity so the rig never runs short.
			rig.getEnergyStorage().receiveEnergy(MiningRigBlockEntity.ENERGY_CAPACITY, false);
			host.tick(1);
		}
	}

	@AfterEach
	void reset() {
		Config.INCIDENTS_ENABLED.set(true);
	}

	@Test
	void poweredRigPaysItsOwnerThroughThePool() {
		setDate(host, LocalDate.of(2017, 1, 1));
		MiningRigBlockEntity rig = rig(1);
		long before = Wallet.of(alice).getBtcSatoshi();
		run(host, rig, 100);
		// 14 TH/s of a 2.5 EH/s network, 12.5 BTC blocks, less the pool fee.
		double share = 14e12 / (2.5e18 + 14e12);
		double perTick = share * 12.5 / 600 * MiningEra.fictionalSecondsPerTick() * 1e8
			* (1 - Config.POOL_FEE_PERCENT.get() / 100);
		// A one-satoshi tolerance over the 100 ticks.
		assertEquals(100 * perTick, Wallet.of(alice).getBtcSatoshi() - before, 1.0);
		assertEquals(14_000_000_000_000L, rig.getHashrate());
	}

	@Test
	void forcedSoloRecordsFoundBlocks() {
		// No date is set, so game time stays at the start, before pools existed, and mining is
		// solo.
		MiningRigBlockEntity rig = rig(1);
		run(host, rig, 60);
		long blocks = MiningPolicy.get(host.level()).getSoloBlocksFound();
		assertTrue(blocks > 0);
		// Each solo block pays 50 coins, 50 × 100,000,000 satoshi, and the wallet started with
		// none.
		assertEquals(blocks * 50 * 100_000_000L, Wallet.of(alice).getBtcSatoshi());
		var advancement = host.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("datacenter", "mining/solo_block"));
		assertTrue(alice.getAdvancements().getOrStartProgress(advancement).isDone());
	}

	@Test
	void trippedBayAndCrashedSystemStopHashing() {
		MiningRigBlockEntity rig = rig(2);
		IncidentManager incidents = IncidentManager.get(host.level());
		// A PSU trip on bay 0 of a two-ASIC rig leaves the other bay hashing, which is 14 TH/s,
		// one ASIC's worth.
		incidents.openIncident(host.level(), IncidentType.PSU_TRIP, POS, 0);
		run(host, rig, 1);
		assertEquals(14_000_000_000_000L, rig.getHashrate());
		// A software crash names no bay and stops the whole rig.
		incidents.openIncident(host.level(), IncidentType.SOFTWARE_CRASH, POS, -1);
		run(host, rig, 1);
		assertEquals(0, rig.getHashrate());
	}

	@Test
	void menuMovesPartsAndPressesButtons() {
		MiningRigBlockEntity rig = rig(0);
		MiningRigMenu menu = (MiningRigMenu) host.use(alice, POS);
		// Shift-click: hotbar slot 0 (menu slot 36) into the first bay, a fan into the fan bay, and back.
		alice.getInventory().setItem(0, new ItemStack(ModItems.ASIC_MINER.get()));
		alice.getInventory().setItem(1, new ItemStack(ModItems.FAN.get()));
		menu.quickMoveStack(alice, 36);
		// Menu slot 37 is hotbar slot 1, which holds the fan.
		menu.quickMoveStack(alice, 37);
		assertEquals(ModItems.ASIC_MINER.get(), rig.getInventory().getStackInSlot(0).getItem());
		assertEquals(ModItems.FAN.get(), rig.getFanBay().getStackInSlot(0).getItem());
		// Menu slot 0 is the first bay, and shift-clicking it sends the miner back to the player.
		menu.quickMoveStack(alice, 0);
		assertTrue(rig.getInventory().getStackInSlot(0).isEmpty());
		assertEquals(ModItems.ASIC_MINER.get(), alice.getInventory().getItem(8).getItem());

		// Overclock is clamped.
		for (int i = 0; i < 10; i++) {
			// Ten presses go past the cap.
			host.click(alice, MiningRigMenu.OVERCLOCK_UP_BUTTON);
		}
		assertEquals(MiningRigBlockEntity.MAX_OVERCLOCK, rig.getOverclockStep());

		// Algorithm ids stop at the algorithm count.
		assertTrue(host.click(alice, 0));
		assertFalse(host.click(alice, MiningAlgorithm.values().length));

		// The payout mode stays forced solo before pools existed, then toggles.
		MiningPolicy policy = MiningPolicy.get(host.level());
		host.click(alice, MiningRigMenu.PAYOUT_TOGGLE_BUTTON);
		// Code 2 means forced solo; the toggle pressed above did not change it.
		assertEquals(2, policy.modeCode(MiningEra.currentDate(host.level())));
		setDate(host, MiningPolicy.POOLS_SINCE);
		// On the day pools arrived, the default code is 0, and one toggle makes it 1.
		assertEquals(0, policy.modeCode(MiningPolicy.POOLS_SINCE));
		host.click(alice, MiningRigMenu.PAYOUT_TOGGLE_BUTTON);
		assertEquals(1, policy.modeCode(MiningPolicy.POOLS_SINCE));
	}

	@Test
	void softwareButtonsWrapAndClaimAnUnownedRig() {
		setDate(host, LocalDate.of(2015, 1, 1));
		// The block is set directly rather than placed by the player, so the rig has no owner yet.
		host.level().setBlock(POS, ModBlocks.MINING_RIG.get().defaultBlockState(), Block.UPDATE_ALL);
		MiningRigBlockEntity rig = (MiningRigBlockEntity) host.level().getBlockEntity(POS);
		SoftwareResearch.get(host.level()).unlock(host.level(), OperatingSystem.OPEN_FIRMWARE);
		host.use(alice, POS);
		// With two firmwares available, next and prev switch between them and wrap at either end.
		host.click(alice, SoftwareSwitch.SOFTWARE_NEXT_BUTTON);
		assertEquals(OperatingSystem.OPEN_FIRMWARE, rig.getSoftware().current());
		host.click(alice, SoftwareSwitch.SOFTWARE_NEXT_BUTTON);
		assertEquals(OperatingSystem.STOCK_FIRMWARE, rig.getSoftware().current());
		host.click(alice, SoftwareSwitch.SOFTWARE_PREV_BUTTON);
		assertEquals(OperatingSystem.OPEN_FIRMWARE, rig.getSoftware().current());
		// Using the rig's controls made the player its owner.
		assertEquals(alice.getUUID(), rig.getOwner().key(host.level()));
	}
}
