/*
 * Defines the three club-smash payloads. Charge and Release travel from client to server, and
 * ChargeState travels from server to clients. Each record pairs a TYPE id in the "minigolf"
 * namespace with a codec and a handle method. Every handle defers its work through enqueueWork.
 * The server handlers forward to ClubSmash only for a ServerPlayer sender, and the client handler
 * forwards to SwingTracker.setCharging, keyed by entity id. ModNetwork registers all three.
 */
package com.music.minigolf.network;

import com.music.minigolf.client.golf.SwingTracker;
import com.music.minigolf.item.ClubSmash;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Club-smash packets: the client reports charge-button state + the held charge when
 * released; the server sends back an entity's charging flag to clients.
 */
public final class ClubSmashPackets {
    /**
     * This is a holder for the nested records only, so it is never instantiated.
     */
    private ClubSmashPackets() {}

    /**
     * Builds the shared namespace so that all three payload ids resolve under "minigolf".
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("minigolf", path);
    }

    /** Client → server: charge button changed state. */
    public record Charge(boolean charging) implements CustomPacketPayload {
        public static final Type<Charge> TYPE = new Type<>(id("smash_charge"));
        /**
         * The wire format is a single boolean.
         */
        public static final StreamCodec<FriendlyByteBuf, Charge> CODEC = CustomPacketPayload.codec(
                (m, buf) -> buf.writeBoolean(m.charging),
                buf -> new Charge(buf.readBoolean()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public void handle(IPayloadContext ctx) {
            // enqueueWork moves the body onto the main game thread, so ClubSmash runs there and
            // not on the network thread.
            ctx.enqueueWork(() -> {
                // If the context player is not a ServerPlayer, the packet is dropped without
                // effect.
                if (ctx.player() instanceof ServerPlayer sp) {
                    ClubSmash.onChargeChanged(sp, charging);
                }
            });
        }
    }

    /** Client → server: released the smash with this charge (0..1). */
    public record Release(float charge) implements CustomPacketPayload {
        public static final Type<Release> TYPE = new Type<>(id("smash_release"));
        public static final StreamCodec<FriendlyByteBuf, Release> CODEC = CustomPacketPayload.codec(
                (m, buf) -> buf.writeFloat(m.charge),
                buf -> new Release(buf.readFloat()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public void handle(IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (ctx.player() instanceof ServerPlayer sp) {
                    // The client's charge is clamped into 0..1 before use. For example, 1.4
                    // becomes 1.0, -0.2 becomes 0.0, and 0.6 passes through unchanged.
                    ClubSmash.perform(sp, Math.max(0f, Math.min(1f, charge)));
                }
            });
        }
    }

    /** Server → clients: an entity's smash charge state changed. */
    public record ChargeState(int entityId, boolean charging) implements CustomPacketPayload {
        public static final Type<ChargeState> TYPE = new Type<>(id("smash_charge_state"));
        /**
         * The entity id is written as a VarInt followed by the flag, and the reader must consume
         * them in the same order.
         */
        public static final StreamCodec<FriendlyByteBuf, ChargeState> CODEC = CustomPacketPayload.codec(
                (m, buf) -> { buf.writeVarInt(m.entityId); buf.writeBoolean(m.charging); },
                buf -> new ChargeState(buf.readVarInt(), buf.readBoolean()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public void handle(IPayloadContext ctx) {
            // The handler applies the state by entity id alone, without looking the entity up
            // here.
            ctx.enqueueWork(() -> SwingTracker.setCharging(entityId, charging));
        }
    }
}
