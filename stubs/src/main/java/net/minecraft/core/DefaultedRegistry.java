// Stand-in for the host class net.minecraft.core.DefaultedRegistry (Minecraft/NeoForge are not available here).
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
