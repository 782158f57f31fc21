/*
 * Network payload carrying one float swing power, with its type id and a codec for that single
 * value.
 */
package com.music.minigolf.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SwingPowerPacket(float power) implements CustomPacketPayload {
    /**
     * Both sides identify this payload by the "minigolf:swing_power" id, so it must be registered
     * identically on each.
     */
    public static final Type<SwingPowerPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("minigolf", "swing_power"));
    /**
     * Writes the power as one float and rebuilds the record by passing that float to the
     * constructor.
     */
    public static final StreamCodec<ByteBuf, SwingPowerPacket> CODEC =
            StreamCodec.composite(ByteBufCodecs.FLOAT, SwingPowerPacket::power, SwingPowerPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public void handle(IPayloadContext ctx) {}
}
