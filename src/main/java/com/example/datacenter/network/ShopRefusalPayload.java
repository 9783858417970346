/*
 * Carries one plain-English refusal reason from server to client, where it shows in red in chat.
 * The server calls send; handle runs on the client when the payload arrives, as NetworkHandler
 * registers it.
 */
package com.example.datacenter.network;

import com.example.datacenter.DataCenterMod;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to client: why the shop refused an action (plain English), shown in chat. */
public record ShopRefusalPayload(String reason) implements CustomPacketPayload {
    public static final Type<ShopRefusalPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(DataCenterMod.MODID, "shop_refusal"));
    /**
     * The wire form is the reason as a single UTF-8 string.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopRefusalPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, ShopRefusalPayload::reason, ShopRefusalPayload::new);

    @Override
    public Type<ShopRefusalPayload> type() {
        return TYPE;
    }

    public static void send(ServerPlayer player, String reason) {
        PacketDistributor.sendToPlayer(player, new ShopRefusalPayload(reason));
    }

    static void handle(ShopRefusalPayload payload, IPayloadContext ctx) {
        // Passing false sends the message to the chat log rather than the action bar.
        ctx.player().displayClientMessage(Component.literal(payload.reason()).withStyle(ChatFormatting.RED), false);
    }
}
