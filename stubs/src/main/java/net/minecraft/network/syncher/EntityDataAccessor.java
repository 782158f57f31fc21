// Stand-in for the host class net.minecraft.network.syncher.EntityDataAccessor (Minecraft/NeoForge are not available here).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
