// Stand-in for the host class net.minecraft.network.Utf8String (Minecraft/NeoForge are not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** VarInt byte length, then the UTF-8 bytes; maxLength is a limit in characters. */
public class Utf8String {
    public static void write(ByteBuf buf, CharSequence s, int maxLength) {
        // Throws a plain RuntimeException, while the game's Utf8String throws Netty's
        // EncoderException here and DecoderException when reading.
        if (s.length() > maxLength) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new RuntimeException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String read(ByteBuf buf, int maxLength) {
        int len = VarInt.read(buf);
        if (len > maxLength * 3) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 3 + ")");
        if (len < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        if (len > buf.readableBytes()) throw new RuntimeException("Not enough bytes in buffer, expected " + len + ", but got " + buf.readableBytes());
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
}
