// Stand-in for the host class com.mojang.serialization.Codec (Minecraft/NeoForge are not available here).
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Converts values to and from saved tags. */
public interface Codec<A> {
    Codec<String> STRING = of(String.class, StringTag::valueOf, t -> t instanceof StringTag s ? s.getAsString() : null);
    Codec<Integer> INT = of(Integer.class, IntTag::valueOf, t -> t instanceof NumericTag n ? n.getAsInt() : null);

    Tag encode(A value);

    /** The value in the tag; throws IllegalArgumentException when the tag does not hold one. */
    A decode(Tag tag);

    /** The Java type of the values (for the primitive codecs), else Object. */
    default Class<?> valueType() { return Object.class; }

    static <A> Codec<A> of(Class<A> type, Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encode(A value) { return encoder.apply(value); }
            @Override public A decode(Tag tag) {
                A v = tag == null ? null : decoder.apply(tag);
                if (v == null) throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + tag);
                return v;
            }
            @Override public Class<?> valueType() { return type; }
            @Override public String toString() { return "Codec[" + type.getSimpleName() + "]"; }
        };
    }
}
