// Stand-in for NeoForge's PayloadRegistrar: only the members this mod calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, BiConsumer<CustomPacketPayload, Player>> HANDLERS = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        // A repeated id replaces the earlier handler here; NeoForge rejects duplicate
        // registration.
        HANDLERS.put(type.id(), (payload, receiver) -> {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            reader.encode(buf, (T) payload);
            handler.handle(reader.decode(buf), () -> receiver);
        });
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        // Shares playToServer's map here; NeoForge keeps each direction apart.
        return playToServer(type, reader, handler);
    }

    public static void deliver(CustomPacketPayload payload, Player receiver) { HANDLERS.get(payload.type().id()).accept(payload, receiver); }
}
