/*
 * Server-to-client payload announcing that an entity swung a club. It encodes the entity id as a
 * VarInt, the charge as a float and the perfect flag as a boolean, in that order. On arrival,
 * handle hands these to SwingTracker.onSwing on the main thread.
 */
package com.music.minigolf.network;

import com.music.minigolf.client.golf.SwingTracker;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → clients: an entity swung a club. Carries the charge and perfect flag
 * to the client's {@link SwingTracker}.
 */
public record ClubSwingPacket(int entityId, float charge, boolean perfect) implements CustomPacketPayload {
    public static final Type<ClubSwingPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("minigolf", "club_swing"));

    public static final StreamCodec<FriendlyByteBuf, ClubSwingPacket> CODEC =
            CustomPacketPayload.codec(ClubSwingPacket::write, ClubSwingPacket::read);

    /**
     * The fields are read in exactly the order write emits them, so changing one side requires
     * changing the other.
     */
    private static ClubSwingPacket read(FriendlyByteBuf buf) {
        return new ClubSwingPacket(buf.readVarInt(), buf.readFloat(), buf.readBoolean());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(this.entityId);
        buf.writeFloat(this.charge);
        buf.writeBoolean(this.perfect);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        // enqueueWork defers the tracker update to the main client thread.
        ctx.enqueueWork(() -> SwingTracker.onSwing(this.entityId, this.charge, this.perfect));
    }
}
