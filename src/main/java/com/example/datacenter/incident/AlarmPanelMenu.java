/*
 * Container menu for the alarm panel, holding the panel's block entity and offering one button,
 * ACKNOWLEDGE. On the server the menu is built from the block entity directly. On the client it is
 * built from a buffer holding the block position, and the entity is looked up in the client's own
 * level. The menu has no slots, so shift-click moves nothing, and validity is tied to an alarm
 * panel block at that position.
 */
package com.example.datacenter.incident;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/** The incident digest; button 0 acknowledges the alarm. */
public class AlarmPanelMenu extends AbstractContainerMenu {
    public static final int ACKNOWLEDGE = 0;

    private final AlarmPanelBlockEntity be;
    private final ContainerLevelAccess access;

    public AlarmPanelMenu(int containerId, Inventory inv, AlarmPanelBlockEntity be) {
        super(ModMenuTypes.ALARM_PANEL.get(), containerId);
        this.be = be;
        // A block entity with no level yet gets ContainerLevelAccess.NULL, for which the vanilla
        // stillValid check evaluates to true.
        this.access = be.getLevel() != null
                ? ContainerLevelAccess.create(be.getLevel(), be.getBlockPos()) : ContainerLevelAccess.NULL;
    }

    public AlarmPanelMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(containerId, inv, (AlarmPanelBlockEntity) inv.player.level().getBlockEntity(buf.readBlockPos()));
    }

    public AlarmPanelBlockEntity getBlockEntity() {
        return be;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id != ACKNOWLEDGE) return false;
        // True is returned on both sides so the click counts as handled, but only the server
        // instance calls acknowledge.
        if (!player.level().isClientSide) be.acknowledge();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.ALARM_PANEL.get());
    }
}
