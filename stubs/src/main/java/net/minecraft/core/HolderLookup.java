// Stand-in for the host class net.minecraft.core.HolderLookup (Minecraft/NeoForge are not available here).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;

public interface HolderLookup<T> {
    /** Access to the registries while saving/loading; here backed by {@link BuiltInRegistries}. */
    interface Provider {
        Provider BUILT_IN = new Provider() {};
    }
}
