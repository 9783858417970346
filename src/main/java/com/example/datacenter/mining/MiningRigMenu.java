/*
 * A container that links one mining rig block entity to a player: it lays out the rig's five bay
 * slots and four fan slots above the player's 36 inventory slots, syncs the rig's data slots, and
 * turns button ids into changes on the rig or on the world's mining policy. The client copy finds
 * the same rig from a block position read off the open packet. Shift-click only moves items
 * between the rig side and the player side.
 */
package com.example.datacenter.mining;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.software.SoftwareSwitch;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu for the Mining Rig: five component-bay slots, four cooling-fan slots, the player
 * inventory, and buttons for software, payout mode, algorithm and overclock.
 */
public class MiningRigMenu extends AbstractContainerMenu {
	private static final int RIG_SLOTS = 5;
	private static final int FAN_SLOTS = 4;
	private static final int BLOCK_SLOTS = 9;
	/**
	 * Menu slot indices follow the order the slots are added: 0 to 4 are the rig bay, 5 to 8 the
	 * fan bay, 9 to 35 the main inventory and 36 to 44 the hotbar.
	 */
	private static final int PLAYER_INV_START = RIG_SLOTS + FAN_SLOTS; // 9
	private static final int PLAYER_INV_END = 45; // main inventory (27) + hotbar (9) after the rig slots

	public static final int DIAGNOSTICS_HEIGHT = 172;
	public static final int PLAYER_INV_TOP = 210;


	public static final int BAY_SLOT_Y = 20;
	public static final int FAN_SLOT_Y = 40;

	private final MiningRigBlockEntity blockEntity;
	private final ContainerLevelAccess access;

	/** Payout-toggle button id — only meaningful on the server, resolved via {@link MiningPolicy}. */
	public static final int PAYOUT_TOGGLE_BUTTON = 100;

	/** Overclock -1 / +1 buttons. Ids from 0 below the algorithm count select an algorithm. */
	public static final int OVERCLOCK_DOWN_BUTTON = 200;
	public static final int OVERCLOCK_UP_BUTTON = 201;

	public MiningRigMenu(int containerId, Inventory playerInventory, MiningRigBlockEntity blockEntity) {
		super(ModMenuTypes.MINING_RIG.get(), containerId);
		this.blockEntity = blockEntity;
		// A block entity with no level yet gets the NULL access, so building the menu does not
		// fail; with a level, stillValid can check the block at this position.
		this.access = blockEntity.getLevel() != null
			? ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos())
			: ContainerLevelAccess.NULL;

		IItemHandler handler = blockEntity.getInventory();
		for (int i = 0; i < RIG_SLOTS; i++) {
			this.addSlot(new SlotItemHandler(handler, i, 8 + i * 18, BAY_SLOT_Y));
		}

		IItemHandler fan = blockEntity.getFanBay();
		for (int i = 0; i < FAN_SLOTS; i++) {
			this.addSlot(new SlotItemHandler(fan, i, 8 + i * 18, FAN_SLOT_Y));
		}


		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				// Inventory indices 9 to 35 form the main grid, so row 1, column 2 maps to
				// inventory index 20 at x = 44, y = 228.
				this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_TOP + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 268));
		}

		this.addDataSlots(blockEntity.getDataAccess());
	}

	public MiningRigMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
		// The client reads the rig's position from the open packet and must find a rig at that
		// position in its own level, or resolveBlockEntity throws.
		this(containerId, playerInventory, resolveBlockEntity(playerInventory, data.readBlockPos()));
	}

	private static MiningRigBlockEntity resolveBlockEntity(Inventory playerInventory, BlockPos pos) {
		BlockEntity blockEntity = playerInventory.player.level().getBlockEntity(pos);
		if (blockEntity instanceof MiningRigBlockEntity mining) {
			return mining;
		}
		throw new IllegalStateException("No MiningRigBlockEntity found at " + pos);
	}

	public MiningRigMenu getBlockEntityMenu() {
		return this;
	}

	public MiningRigBlockEntity getBlockEntity() {
		return blockEntity;
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// The software switch gets the first claim on every id and runs only on the server, so any
		// id it handles never reaches the checks below.
		if (player.level() instanceof ServerLevel level
			&& SoftwareSwitch.handleButton(level, blockEntity.getSoftware(), blockEntity.getOwner(), player, id)) {
			return true;
		}
		if (id == OVERCLOCK_DOWN_BUTTON || id == OVERCLOCK_UP_BUTTON) {
			if (!player.level().isClientSide) {
				blockEntity.setOverclockStep(blockEntity.getOverclockStep() + (id == OVERCLOCK_UP_BUTTON ? 1 : -1));
			}
			return true;
		}
		if (id == PAYOUT_TOGGLE_BUTTON) {
			if (player.level() instanceof ServerLevel level) {
				// The toggle uses the world's current in-game date, so before pools exist it
				// leaves the mode unchanged.
				MiningPolicy.get(level).toggle(MiningEra.currentDate(level));
			}
			return true;
		}
		// Ids from 0 up to the algorithm count pick that algorithm by enum order; this check runs
		// last, so ids 100, 200 and 201 keep their meanings even if they fall in that range.
		MiningAlgorithm[] values = MiningAlgorithm.values();
		if (id >= 0 && id < values.length) {
			if (!player.level().isClientSide) {
				blockEntity.setAlgorithm(values[id]);
			}
			return true;
		}
		return false;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int slotIndex) {
		Slot slot = this.slots.get(slotIndex);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack original = slot.getItem();
		ItemStack copy = original.copy();
		// Rig-side stacks go to the player slots, searched from the end so the hotbar fills first;
		// player stacks go to the rig and fan slots in order.
		if (slotIndex < PLAYER_INV_START) {
			if (!this.moveItemStackTo(original, PLAYER_INV_START, PLAYER_INV_END, true)) {
				return ItemStack.EMPTY;
			}
		} else if (!this.moveItemStackTo(original, 0, PLAYER_INV_START, false)) {
			return ItemStack.EMPTY;
		}
		// A fully moved stack clears the slot; a partial move only marks the slot changed so the
		// remainder is saved and synced.
		if (original.isEmpty()) {
			slot.set(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		return copy;
	}

	@Override
	public boolean stillValid(Player player) {
		// Closes the menu once the block at the rig's position is no longer a mining rig or the
		// player is too far from it.
		return AbstractContainerMenu.stillValid(this.access, player, ModBlocks.MINING_RIG.get());
	}

}
