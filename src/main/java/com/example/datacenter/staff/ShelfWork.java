package com.example.datacenter.staff;

import com.example.datacenter.component.ComponentCondition;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.ItemStackHandler;

/** The technician's bench work on the workstation shelf. */
public final class ShelfWork {
    private ShelfWork() {
    }

    /**
     * With a technician present, repairs the first damaged item on the shelf and counts the
     * refurbish in its data; without one, nothing happens.
     */
    public static void tick(ServerLevel level, BlockPos stationPos, WorkstationBlockEntity station,
            @Nullable TechnicianEntity tech) {
        if (tech == null) return;
        ItemStackHandler shelf = station.getShelf();
        for (int slot = 0; slot < shelf.getSlots(); slot++) {
            ItemStack stack = shelf.getStackInSlot(slot);
            // Undamaged stacks, empty slots included, are skipped.
            if (!stack.isDamaged()) continue;
            // The repair works on a copy and writes it back with setStackInSlot, so the handler
            // sees the change.
            ItemStack repaired = stack.copy();
            repaired.setDamageValue(0);
            // copyTag gives a separate tag, so the original stack's custom data is not changed in
            // place.
            CompoundTag data = repaired.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            // The count is read from the original stack, so a stack refurbished twice is stored
            // with 3.
            data.putInt(ComponentCondition.REFURBISHED_KEY, ComponentCondition.refurbishCount(stack) + 1);
            repaired.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
            shelf.setStackInSlot(slot, repaired);
            // Only the first damaged slot is repaired per call.
            return;
        }
    }
}
