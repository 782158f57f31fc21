package com.music.minigolf.network;

import com.music.minigolf.client.fx.FxEngine;
import com.music.minigolf.fx.FxKind;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → clients: one effect of the given kind at a world spot, with tint, scale and a
 * horizontal direction.
 */
public record FxPacket(FxKind kind, double x, double y, double z,
                       int color, float scale, float dirX, float dirZ)
        implements CustomPacketPayload {
    public static final Type<FxPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("minigolf", "fx"));

    public static final StreamCodec<FriendlyByteBuf, FxPacket> CODEC =
            CustomPacketPayload.codec(FxPacket::write, FxPacket::read);

    private static FxPacket read(FriendlyByteBuf buf) {
        // The kind travels as its ordinal, so both sides need the same FxKind constant order.
        return new FxPacket(FxKind.byId(buf.readVarInt()),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(this.kind.ordinal());
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        buf.writeInt(this.color);
        buf.writeFloat(this.scale);
        buf.writeFloat(this.dirX);
        buf.writeFloat(this.dirZ);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> FxEngine.play(this));
    }
}
