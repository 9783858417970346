/*
 * Container menu for the grid connection with no item slots; the block entity's data slots carry
 * its readings to the client. The client constructor reads the block position that
 * MachineBlocks.openMenu wrote and finds the block entity in its own level. Button clicks change
 * the draw limit by 1 kW, and only on the server; any limit on the result is up to setDrawLimitKw.
 */
package com.example.datacenter.power;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/** The grid connection's panel: synced readings; button 0 lowers, 1 raises the draw limit by 1 kW. */
public class GridConnectionMenu extends AbstractContainerMenu {
    public static final int LIMIT_DOWN = 0;
    public static final int LIMIT_UP = 1;

    private final GridConnectionBlockEntity be;
    private final ContainerLevelAccess access;

    public GridConnectionMenu(int containerId, Inventory inv, GridConnectionBlockEntity be) {
        super(ModMenuTypes.GRID_CONNECTION.get(), containerId);
        this.be = be;
        // Without a level the access is NULL, and the stillValid check then falls back to true.
        this.access = be.getLevel() != null
                ? ContainerLevelAccess.create(be.getLevel(), be.getBlockPos()) : ContainerLevelAccess.NULL;
        addDataSlots(be.getDataAccess());
    }

    public GridConnectionMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Reads the position written by MachineBlocks.openMenu; the block entity found there is
        // cast to the grid connection type.
        this(containerId, inv, (GridConnectionBlockEntity) inv.player.level().getBlockEntity(buf.readBlockPos()));
    }

    public GridConnectionBlockEntity getBlockEntity() {
        return be;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id != LIMIT_DOWN && id != LIMIT_UP) return false;
        // For example, a limit of 10 kW with LIMIT_UP becomes 11; the client keeps its value and
        // waits for the synced data slots.
        if (!player.level().isClientSide) be.setDrawLimitKw(be.getDrawLimitKw() + (id == LIMIT_UP ? 1 : -1));
        // Returning true for both known ids marks the click as handled on both sides.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.GRID_CONNECTION.get());
    }
}
