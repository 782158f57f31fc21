// Stand-in for the host class net.minecraft.network.codec.ByteBufCodecs (Minecraft/NeoForge are not available here).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

/**
 * Only three codecs are defined in this stub; the game's ByteBufCodecs defines many more.
 */
public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> VarInt.write(buf, v), VarInt::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of((buf, v) -> buf.writeFloat(v), ByteBuf::readFloat);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> Utf8String.write(buf, s, maxLength), buf -> Utf8String.read(buf, maxLength));
    }
}
