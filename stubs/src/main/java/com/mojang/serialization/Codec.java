// Stand-in for the host class com.mojang.serialization.Codec (Minecraft/NeoForge are not available here).
package com.mojang.serialization;

/** How a value is saved; the mod only names the string and int codecs (the stand-in saves item data by the value's type). */
public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {};
    Codec<Integer> INT = new Codec<>() {};
}
