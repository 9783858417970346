package com.example.datacenter.component;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A part's history kept in its custom data beside the warranty. */
public final class ComponentCondition {
    /** Times a technician refurbished the item (written by {@code ShelfWork}). */
    public static final String REFURBISHED_KEY = "refurbished";

    private ComponentCondition() {
    }

    public static int refurbishCount(ItemStack stack) {
        // A stack with no custom data, or no such key, counts as never refurbished, because getInt
        // gives 0 for a missing key.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt(REFURBISHED_KEY);
    }
}
