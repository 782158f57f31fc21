// Stand-in for the host class com.mojang.datafixers.types.Type (Minecraft/NeoForge are not available here).
package com.mojang.datafixers.types;

/** Data-fixer type of a block entity's data; the mod passes null and the stand-in never uses it. */
public abstract class Type<A> {
    protected Type() {}
}
