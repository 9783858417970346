/*
 * A container menu with no item slots that gives its screen the terminal's block entity and
 * mirrors the terminal's readings through the data slots from getDataAccess. The server builds it
 * straight from the block entity, and the client builds it from a buffer holding the block
 * position, looking the entity up in its own level.
 */
package com.example.datacenter.certification;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/** The terminal's readings: criteria, tier, uptime, room temperature and unit counts. */
public class CertificationTerminalMenu extends AbstractContainerMenu {
    private final CertificationTerminalBlockEntity be;
    private final ContainerLevelAccess access;

    public CertificationTerminalMenu(int containerId, Inventory inv, CertificationTerminalBlockEntity be) {
        super(ModMenuTypes.CERTIFICATION_TERMINAL.get(), containerId);
        this.be = be;
        // With ContainerLevelAccess.NULL, stillValid returns true without checking the block or
        // the player's distance.
        this.access = be.getLevel() != null
                ? ContainerLevelAccess.create(be.getLevel(), be.getBlockPos()) : ContainerLevelAccess.NULL;
        // The data slots must be added in the same order on both sides so that their indices line
        // up.
        addDataSlots(be.getDataAccess());
    }

    public CertificationTerminalMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(containerId, inv,
                (CertificationTerminalBlockEntity) inv.player.level().getBlockEntity(buf.readBlockPos()));
    }

    public CertificationTerminalBlockEntity getBlockEntity() {
        return be;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.CERTIFICATION_TERMINAL.get());
    }
}
