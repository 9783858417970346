// Stand-in for Minecraft's ItemContainerContents: only the members this mod calls.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size() - 1;
        while (last >= 0 && items.get(last).isEmpty()) last--;
        return new ItemContainerContents(items.subList(0, last + 1).stream().map(ItemStack::copy).toList());
    }

    public int getSlots() { return items.size(); }
    public ItemStack getStackInSlot(int slot) { return items.get(slot).copy(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemContainerContents other && other.items.size() == items.size()
                && IntStream.range(0, items.size()).allMatch(i -> ItemStack.matches(items.get(i), other.items.get(i)));
    }

    /**
     * The hash here is only the slot count, so lists of different items with the same length
     * collide; the game hashes the stacks themselves.
     */
    @Override public int hashCode() { return items.size(); }
}
