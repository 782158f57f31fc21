/*
 * Server-to-client payload that places a result word at a world position, together with a player
 * name, stroke count and scale. The word is encoded by its enum ordinal and decoded with
 * ResultWord.byId. handle passes the whole record to FxEngine.showWord on the main thread.
 */
package com.music.minigolf.network;

import com.music.minigolf.client.fx.FxEngine;
import com.music.minigolf.fx.ResultWord;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → clients: a result-word message shown at a world spot.
 * Strokes are sent offset by one so that -1 fits in a VarInt.
 */
public record WorldMessagePacket(ResultWord word, double x, double y, double z,
                                 String playerName, int strokes, float scale)
        implements CustomPacketPayload {
    public static final Type<WorldMessagePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("minigolf", "world_message"));

    public static final StreamCodec<FriendlyByteBuf, WorldMessagePacket> CODEC =
            CustomPacketPayload.codec(WorldMessagePacket::write, WorldMessagePacket::read);

    private static WorldMessagePacket read(FriendlyByteBuf buf) {
        // The fields are read in write order. Subtracting 1 from the strokes value undoes the
        // offset applied in write.
        return new WorldMessagePacket(ResultWord.byId(buf.readVarInt()),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readUtf(64), buf.readVarInt() - 1, buf.readFloat());
    }

    private void write(FriendlyByteBuf buf) {
        // The ordinal goes on the wire, so reordering the ResultWord constants changes which word
        // the client decodes.
        buf.writeVarInt(this.word.ordinal());
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        // A null name is sent as "", so receivers see an empty string rather than null. Names are
        // capped at 64 characters on both write and read.
        buf.writeUtf(this.playerName == null ? "" : this.playerName, 64);
        // Values below -1 are clamped first. Tracing three cases: -1 is sent as 0 and read back as
        // -1, 3 is sent as 4 and read back as 3, and -5 is clamped to -1, sent as 0 and read back
        // as -1.
        buf.writeVarInt(Math.max(-1, this.strokes) + 1);
        buf.writeFloat(this.scale);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        // The display runs on the main client thread via enqueueWork.
        ctx.enqueueWork(() -> FxEngine.showWord(this));
    }
}
