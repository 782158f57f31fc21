// Stand-in for the host class com.mojang.serialization.MapCodec (Minecraft/NeoForge are not available here).
package com.mojang.serialization;

/** Named as the type of blocks' codecs; the stand-in never encodes through it. Subclasses carry what they need. */
public abstract class MapCodec<A> {
    protected MapCodec() {}
}
