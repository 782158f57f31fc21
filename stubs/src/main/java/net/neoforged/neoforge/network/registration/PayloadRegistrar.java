// Stand-in for the host class net.neoforged.neoforge.network.registration.PayloadRegistrar (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Records payload registrations. Every registration lands in the static {@link #registrations()} lookup, keyed by
 * the payload type id, which the game uses to encode, decode and dispatch payloads.
 */
public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> REGISTRY = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public PayloadRegistrar versioned(String version) { return new PayloadRegistrar(version); }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, Flow.TO_SERVER);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, Flow.TO_CLIENT);
    }

    private <T extends CustomPacketPayload> PayloadRegistrar add(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Flow flow) {
        synchronized (REGISTRY) {
            if (REGISTRY.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " registered twice");
            REGISTRY.put(type.id(), new Registration<>(type, codec, handler, flow, version));
        }
        return this;
    }

    /** Every registered payload by type id, in registration order. */
    public static Map<ResourceLocation, Registration<?>> registrations() {
        synchronized (REGISTRY) { return Collections.unmodifiableMap(new LinkedHashMap<>(REGISTRY)); }
    }

    /** The registration for a type id; throws if none. */
    public static Registration<?> find(ResourceLocation id) {
        synchronized (REGISTRY) {
            Registration<?> r = REGISTRY.get(id);
            if (r == null) throw new IllegalStateException("No payload registered for " + id);
            return r;
        }
    }

    /** Who may send a payload: TO_SERVER (client to server) or TO_CLIENT (server to client). */
    public enum Flow {
        TO_SERVER, TO_CLIENT;

        public boolean receivedOnServer() { return this != TO_CLIENT; }
        public boolean receivedOnClient() { return this != TO_SERVER; }
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Flow flow,
            String version) {

        @SuppressWarnings("unchecked")
        public void encode(RegistryFriendlyByteBuf buf, CustomPacketPayload payload) {
            if (!payload.type().id().equals(type.id()))
                throw new IllegalArgumentException("Payload " + payload.type().id() + " is not a " + type.id());
            codec.encode(buf, (T) payload);
        }

        public T decode(RegistryFriendlyByteBuf buf) { return codec.decode(buf); }

        /** Runs the handler, checking the payload may arrive on this side. */
        @SuppressWarnings("unchecked")
        public void handle(CustomPacketPayload payload, IPayloadContext context, boolean onServer) {
            if (onServer ? !flow.receivedOnServer() : !flow.receivedOnClient())
                throw new IllegalStateException("Payload " + type.id() + " (" + flow + ") cannot be received on the " + (onServer ? "server" : "client"));
            handler.handle((T) payload, context);
        }
    }
}
