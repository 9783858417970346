package com.example.datacenter.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Corrective inventory sync after the server changed a player's inventory outside a slot click. */
public final class InventorySync {
    /** Container id the client reads as "the player's inventory, by inventory index". */
    private static final int PLAYER_INVENTORY = -2;

    private InventorySync() {
    }

    /**
     * Copies each stack so that later edits to the live stacks leave the snapshot as it was.
     */
    public static List<ItemStack> snapshot(Inventory inventory) {
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) copy.add(inventory.getItem(i).copy());
        return copy;
    }

    /** Sends each slot that differs from the snapshot. */
    public static void sendChanged(ServerPlayer player, List<ItemStack> before) {
        Inventory inventory = player.getInventory();
        // Compares only as many slots as the snapshot holds, in the same slot order as snapshot().
        for (int i = 0; i < before.size(); i++) {
            ItemStack now = inventory.getItem(i);
            if (!ItemStack.matches(before.get(i), now)) {
                // Uses slot index i in the player's inventory, not a menu slot. Sends a copy so
                // the packet is not tied to the live stack.
                player.connection.send(new ClientboundContainerSetSlotPacket(PLAYER_INVENTORY, 0, i, now.copy()));
            }
        }
    }
}
