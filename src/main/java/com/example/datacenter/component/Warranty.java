package com.example.datacenter.component;

import java.time.LocalDate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A shop purchase's warranty: its date and whether it was bought used, in the stack's custom data. */
public final class Warranty {
    public static final String DATE_KEY = "warranty_date";
    public static final String USED_KEY = "used";

    private Warranty() {
    }

    public static void stamp(ItemStack stack, LocalDate date, boolean used) {
        // This edits a copy and writes it back, keeping other keys such as the refurbish count. A
        // second stamp overwrites the first. The date is stored as yyyy-MM-dd text.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        data.putString(DATE_KEY, date.toString());
        data.putBoolean(USED_KEY, used);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }
}
