/*
 * Registers the mod's three custom payloads under version "1" and builds the server-to-client shop
 * receipt. A receipt carries the receipt kind, the item's registry id as a string, the count and
 * the total in cents. The client handler looks the item up again by that id and prints one chat
 * line, with the amount formatted by UsdFormat. Callers pass one of the kind constants, as
 * SellItemPayload does with SOLD.
 */
package com.example.datacenter.network;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.util.UsdFormat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The mod's payloads and the shop receipt. */
public final class NetworkHandler {
    /** Receipt kinds. */
    public static final int BOUGHT = 0;
    /**
     * The client tests only for SOLD, so any other kind value, BOUGHT included, prints as
     * "Bought".
     */
    public static final int SOLD = 1;

    private NetworkHandler() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // Only SellItemPayload travels client to server; the refusal and the receipt are
        // registered for the client side only.
        registrar.playToServer(SellItemPayload.TYPE, SellItemPayload.STREAM_CODEC, SellItemPayload::handle);
        registrar.playToClient(ShopRefusalPayload.TYPE, ShopRefusalPayload.STREAM_CODEC, ShopRefusalPayload::handle);
        registrar.playToClient(Receipt.TYPE, Receipt.STREAM_CODEC, Receipt::handle);
    }

    /** Tells the player what the server bought ({@link #BOUGHT}) or sold ({@link #SOLD}) for them. */
    public static void sendReceipt(ServerPlayer player, int kind, Item item, int count, long totalCents) {
        // The item goes over the wire as its registry id in string form, such as
        // "minecraft:diamond", and is parsed back on the client.
        PacketDistributor.sendToPlayer(player,
                new Receipt(kind, BuiltInRegistries.ITEM.getKey(item).toString(), count, totalCents));
    }

    /** Server to client: a purchase or sale, shown in chat. */
    public record Receipt(int kind, String item, int count, long cents) implements CustomPacketPayload {
        public static final Type<Receipt> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(DataCenterMod.MODID, "receipt"));
        /**
         * The decoder reads kind, item, count and cents in exactly the order they are written
         * here, so the two halves must change together.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Receipt> STREAM_CODEC = StreamCodec.of(
                (buf, r) -> {
                    buf.writeVarInt(r.kind());
                    buf.writeUtf(r.item());
                    buf.writeVarInt(r.count());
                    // A var-long keeps small cent totals short on the wire while still allowing
                    // any long value.
                    buf.writeVarLong(r.cents());
                },
                buf -> new Receipt(buf.readVarInt(), buf.readUtf(), buf.readVarInt(), buf.readVarLong()));

        @Override
        public Type<Receipt> type() {
            return TYPE;
        }

        static void handle(Receipt receipt, IPayloadContext ctx) {
            // The receipt only names the item, so a fresh one-item stack is built just to get its
            // display name.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(receipt.item())));
            // Plain English, like the shop's refusals; only the item name is translated.
            ctx.player().displayClientMessage(Component.literal((receipt.kind() == SOLD ? "Sold " : "Bought ") + receipt.count() + " x ")
                    .append(stack.getHoverName()).append(" for " + UsdFormat.format(receipt.cents()) + "."), false);
        }
    }
}
