// Stand-in for NeoForge's SlotItemHandler: only the members this mod calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(new SimpleContainer(0), index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(index, stack); }
    public ItemStack getItem() { return itemHandler.getStackInSlot(index); }
    /**
     * Casts to ItemStackHandler where NeoForge accepts any IItemHandlerModifiable, and skips
     * setChanged.
     */
    public void set(ItemStack stack) { ((ItemStackHandler) itemHandler).setStackInSlot(index, stack); }
    public int getMaxStackSize() { return itemHandler.getSlotLimit(index); }
}
