/*
 * Binds a hosting rack block entity to a container screen, alongside the player's inventory and
 * hotbar. The first nine slots come from the entity's two item handlers: five bay slots, then four
 * fan slots. The entity's data slots are synced to the client. On the client, the menu is rebuilt
 * by reading a block position from the open packet and finding the rack there. Shift-clicks move
 * stacks between the block slots and the player slots. Button ids go to the software switch first,
 * and only fall through to the overclock step buttons if it declines them.
 */
package com.example.datacenter.hosting;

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
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Server rack storage: five hosted-server bays and four fan bays, followed by the player
 * inventory and hotbar.
 */
public class HostingRackMenu extends AbstractContainerMenu {
    private static final int RACK_SLOTS = 5;
    private static final int FAN_SLOTS = 4;
    private static final int BLOCK_SLOTS = RACK_SLOTS + FAN_SLOTS;
    /**
     * Slot indices run 0-4 for bays, 5-8 for fans, 9-35 for the main inventory and 36-44 for the
     * hotbar, so 45 is the exclusive end of all player slots.
     */
    private static final int PLAYER_INV_START = 9;
    private static final int PLAYER_INV_END = 45;

    /** Fan bay row y-position in the container GUI. */
    public static final int FAN_SLOT_Y = 40;

    /** Height of the Diagnostics box in the container GUI. */
    public static final int DIAGNOSTICS_HEIGHT = 170;

    /** Player-inventory top edge. */
    public static final int PLAYER_INV_TOP = 208;

    private final HostingRackBlockEntity blockEntity;
    private final ContainerLevelAccess access;

    // Button ids for stepping the rack's overclock down and up.
    public static final int OVERCLOCK_DOWN_BUTTON = 200;
    public static final int OVERCLOCK_UP_BUTTON = 201;

    public HostingRackMenu(int containerId, Inventory playerInventory, HostingRackBlockEntity blockEntity) {
        super(ModMenuTypes.HOSTING_RACK.get(), containerId);
        this.blockEntity = blockEntity;
        // Without a level, ContainerLevelAccess.NULL is used, which leaves stillValid no position
        // to check against.
        this.access = blockEntity.getLevel() != null
                ? ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos())
                : ContainerLevelAccess.NULL;

        IItemHandler handler = blockEntity.getInventory();
        for (int bay = 0; bay < RACK_SLOTS; bay++) {
            // Slots are 18 pixels apart, so bay 4 sits at x = 8 + 72 = 80. The menu index of each
            // bay equals its handler index.
            this.addSlot(new SlotItemHandler(handler, bay, 8 + bay * 18, 20));
        }
        IItemHandler fanHandler = blockEntity.getFanBay();
        for (int fan = 0; fan < FAN_SLOTS; fan++) {
            this.addSlot(new SlotItemHandler(fanHandler, fan, 8 + fan * 18, FAN_SLOT_Y));
        }

        // Player inventory (3 rows of 9)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Adding 9 skips the hotbar entries 0-8 of the player inventory. For example, row
                // 2, column 8 maps to inventory index 35 at y = 208 + 36 = 244.
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_TOP + row * 18));
            }
        }
        // Player hotbar
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 266));
        }

        // Machine data synced to the client as data slots.
        this.addDataSlots(blockEntity.getDataAccess());
    }

    /**
     * Client-side constructor.
     */
    public HostingRackMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        // Throws if the client has no rack loaded at the position the server sent.
        this(containerId, playerInventory, resolveBlockEntity(playerInventory, data.readBlockPos()));
    }

    private static HostingRackBlockEntity resolveBlockEntity(Inventory playerInventory, BlockPos pos) {
        BlockEntity be = playerInventory.player.level().getBlockEntity(pos);
        if (be instanceof HostingRackBlockEntity rack) return rack;
        throw new IllegalStateException("No HostingRackBlockEntity found at " + pos);
    }

    public HostingRackBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    /**
     * Shift-click between block slots and the hotbar/inventory.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;

        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();

        // Moving from the block fills in reverse, so the hotbar (36-44) is tried before the main
        // inventory. Moving from the player fills bays before fans, and each handler decides which
        // items it accepts.
        if (index < BLOCK_SLOTS) {
            // From block inventory to player
            if (!this.moveItemStackTo(original, PLAYER_INV_START, PLAYER_INV_END, true)) {
                // Returning EMPTY stops the vanilla quick-move loop, which keeps calling this
                // method while it returns a matching non-empty stack.
                return ItemStack.EMPTY;
            }
        } else {
            // From player to block inventory
            if (!this.moveItemStackTo(original, 0, BLOCK_SLOTS, false)) {
                return ItemStack.EMPTY;
            }
        }

        // moveItemStackTo shrinks the original stack in place, so an empty result means the whole
        // stack moved.
        if (original.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    /**
     * Handles software buttons from the GUI, plus the overclock step buttons.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The software switch only runs on the server. On the client, software button ids fall
        // through and return false. Any id the switch claims, including 200 or 201, never reaches
        // the overclock handling.
        if (player.level() instanceof ServerLevel serverLevel
                && SoftwareSwitch.handleButton(serverLevel, this.blockEntity.getSoftware(),
                        this.blockEntity.getOwner(), player, id)) {
            return true;
        }
        if (id != OVERCLOCK_DOWN_BUTTON && id != OVERCLOCK_UP_BUTTON) return false;
        // The step changes only on the server, by one per click. For example, step 2 with the up
        // button becomes 3. The client still returns true for the same ids.
        if (!player.level().isClientSide) {
            this.blockEntity.setOverclockStep(this.blockEntity.getOverclockStep()
                    + (id == OVERCLOCK_UP_BUTTON ? 1 : -1));
        }
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        // Checks through the access that the block at the stored position is still a hosting rack
        // and the player is close enough to it.
        return stillValid(this.access, player, ModBlocks.HOSTING_RACK.get());
    }
}
