// Stand-in for the host class net.minecraft.core.DefaultedRegistry (Minecraft/NeoForge are not available here).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    /** Id answered by getKey for unregistered values (and whose value get answers for unknown ids once registered). */
    ResourceLocation getDefaultKey();
}
