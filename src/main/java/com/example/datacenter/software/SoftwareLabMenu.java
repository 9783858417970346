/*
 * A slotless menu shows a software lab's values through data slots and turns button clicks into
 * starting or cancelling a job on that lab's block entity. The server constructor receives the
 * block entity directly. The client constructor reads the lab's position from the open-menu buffer
 * and looks the entity up in its own level. Both constructors add the entity's data access as data
 * slots.
 */
package com.example.datacenter.software;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * The lab's panel: no slots, the lab's research data synced as data slots.
 * Buttons 0..n-1 start a job for the system with that ordinal; {@link #CANCEL_BUTTON} cancels it.
 */
public class SoftwareLabMenu extends AbstractContainerMenu {
    /**
     * The cancel check comes first, so id 100 always cancels, whatever the number of operating
     * systems.
     */
    public static final int CANCEL_BUTTON = 100;

    private final SoftwareLabBlockEntity blockEntity;
    private final ContainerLevelAccess access;

    public SoftwareLabMenu(int containerId, Inventory playerInventory, SoftwareLabBlockEntity blockEntity) {
        super(ModMenuTypes.SOFTWARE_LAB.get(), containerId);
        this.blockEntity = blockEntity;
        // The access ties the menu to the lab's level and position, which stillValid uses to check
        // the block and the player's distance.
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        addDataSlots(blockEntity.getDataAccess());
    }

    /** Client-side constructor: the server writes the lab position into the buffer. */
    public SoftwareLabMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory,
                (SoftwareLabBlockEntity) playerInventory.player.level().getBlockEntity(data.readBlockPos()));
    }

    public SoftwareLabBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        OperatingSystem[] systems = OperatingSystem.values();
        // Ids other than 100 must lie in 0..length-1; with three systems, id 2 starts the third
        // system and id 3 returns false.
        if (id != CANCEL_BUTTON && (id < 0 || id >= systems.length)) return false;
        // Both sides accept a valid click, but only the server changes the lab.
        if (!player.level().isClientSide) {
            if (id == CANCEL_BUTTON) blockEntity.cancelJob();
            else blockEntity.startJob(systems[id]);
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots, a shift-click never moves anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.SOFTWARE_LAB.get());
    }
}
