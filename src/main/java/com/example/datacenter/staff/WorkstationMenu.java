/*
 * Lays out the workstation's shelf as one row above the player's inventory and hotbar, and moves
 * stacks between the two on a shift-click. The shelf slots wrap the block entity's item handler,
 * so moving an item in the menu changes the shelf itself. The client builds the same layout after
 * looking up the station from the position in the open buffer. stillValid ties the menu to the
 * station's block and position.
 */
package com.example.datacenter.staff;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/** The workstation's nine shelf slots, followed by the player inventory (9..35) and hotbar (36..44). */
public class WorkstationMenu extends AbstractContainerMenu {
    private static final int SHELF = WorkstationBlockEntity.SHELF_SLOTS;
    /**
     * Menu index where the player's 27 inventory and 9 hotbar slots end, since they follow the
     * shelf; with a nine-slot shelf this is 45.
     */
    private static final int PLAYER_INV_END = SHELF + 36;

    private final ContainerLevelAccess access;

    public WorkstationMenu(int containerId, Inventory playerInventory, WorkstationBlockEntity blockEntity) {
        super(ModMenuTypes.WORKSTATION.get(), containerId);
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        for (int i = 0; i < SHELF; i++) {
            // Shelf slot i sits 18 pixels right of slot i-1, all on one row at y 20.
            addSlot(new SlotItemHandler(blockEntity.getShelf(), i, 8 + i * 18, 20));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9..35 are the main inventory, so row r, column c maps to 9 + c
                // + 9r; row 1, column 2 is index 20.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 51 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0..8 are the hotbar, added last so they come after the main
            // inventory in menu order.
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 109));
        }
    }

    /** Client-side constructor: the server writes the station position into the buffer. */
    public WorkstationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory,
                (WorkstationBlockEntity) playerInventory.player.level().getBlockEntity(data.readBlockPos()));
    }

    /** Shift-click between the shelf and the player inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();
        // Shelf items go into the player range starting from its end, the hotbar, because reverse
        // is true; player items fill the shelf from its first slot.
        boolean moved = index < SHELF
                ? moveItemStackTo(original, SHELF, PLAYER_INV_END, true)
                : moveItemStackTo(original, 0, SHELF, false);
        // Returning EMPTY tells the caller that nothing moved.
        if (!moved) return ItemStack.EMPTY;
        // moveItemStackTo shrinks original in place: an emptied source slot is cleared, and a
        // partly moved one is marked changed.
        if (original.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returns the stack as it was before the move.
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.WORKSTATION.get());
    }
}
