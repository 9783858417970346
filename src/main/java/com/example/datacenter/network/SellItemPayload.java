/*
 * Handles a client request to sell the whole stack in one inventory slot to the shop the player
 * has open. The server repeats every check: the open menu must be a ShopMenu that is not remote,
 * the slot must be in range, and the stack must be non-empty with a sellable catalog entry. It
 * then prices one item with ShopPricing, multiplies by the count, clears the slot, credits the
 * wallet in USD cents, resends changed slots and sends a SOLD receipt.
 */
package com.example.datacenter.network;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.wallet.Wallet;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: sell the stack in this inventory slot to the open shop. */
public record SellItemPayload(int slot) implements CustomPacketPayload {
    public static final Type<SellItemPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(DataCenterMod.MODID, "sell_item"));
    /**
     * The wire form is a single var-int: the slot index.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SellItemPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, SellItemPayload::slot, SellItemPayload::new);

    @Override
    public Type<SellItemPayload> type() {
        return TYPE;
    }

    /** Pays the sell-back price of the whole stack into the seller's wallet and empties the slot. */
    static void handle(SellItemPayload payload, IPayloadContext ctx) {
        // Only from an open shop at a block; remote sessions sell bitcoin only.
        if (!(ctx.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof ShopMenu menu) || menu.isRemote()) return;
        Inventory inventory = player.getInventory();
        // The index comes from the client, so it is bounds-checked before getItem uses it.
        if (payload.slot() < 0 || payload.slot() >= inventory.getContainerSize()) return;
        ItemStack stack = inventory.getItem(payload.slot());
        Optional<ShopEntry> entry = ShopCatalog.findSellableEntryFor(stack.getItem());
        if (stack.isEmpty() || entry.isEmpty()) return;
        int count = stack.getCount();
        // The price is per item; for example, 150 cents each for a stack of 4 gives a total of 600
        // cents.
        long total = ShopPricing.sellBackPriceUsdCents(entry.get(), stack, player.level()) * count;
        // The snapshot must be taken before the slot is cleared, so that sendChanged sees the
        // emptied slot as a difference and sends it.
        List<ItemStack> snapshot = InventorySync.snapshot(inventory);
        inventory.setItem(payload.slot(), ItemStack.EMPTY);
        Wallet.of(player).addUsdCents(total);
        InventorySync.sendChanged(player, snapshot);
        // The local stack still names the sold item, because setItem put EMPTY in the slot without
        // changing this stack.
        NetworkHandler.sendReceipt(player, NetworkHandler.SOLD, stack.getItem(), count, total);
    }
}
