// Stand-in for the host class net.minecraft.network.VarInt (Minecraft/NeoForge are not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** 7-bit groups, low group first, high bit set when more follow. */
public class VarInt {
    public static final int MAX_VARINT_SIZE = 5;

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }

    public static int read(ByteBuf buf) {
        int result = 0, shift = 0;
        byte b;
        do {
            if (shift >= MAX_VARINT_SIZE * 7) throw new RuntimeException("VarInt too big");
            b = buf.readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }
}
