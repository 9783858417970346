package com.example.datacenter;

import com.example.datacenter.registry.ModItems;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/** The starter hardware handed out with the spawn campus. */
public final class StarterKit {
    private StarterKit() {
    }

    /** A server chassis with its starter part, one CPU, already fitted. */
    public static ItemStack assembledStarterServer() {
        ItemStack server = new ItemStack(ModItems.SERVER.get());
        // Uses the same container component that holds the parts of an assembled server.
        server.set(DataComponents.CONTAINER,
                ItemContainerContents.fromItems(List.of(new ItemStack(ModItems.CPU.get()))));
        return server;
    }
}
