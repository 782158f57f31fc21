// Stand-in for the host class net.minecraft.network.FriendlyByteBuf (Minecraft/NeoForge are not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/** A ByteBuf view over a source buffer, with the game's extra encodings. */
public class FriendlyByteBuf extends DuplicatedByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
        this.source = source;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public int readVarInt() { return VarInt.read(this); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        Utf8String.write(this, s, maxLength);
        return this;
    }

    public String readUtf(int maxLength) { return Utf8String.read(this, maxLength); }
}
