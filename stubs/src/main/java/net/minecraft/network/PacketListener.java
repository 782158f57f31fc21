// Stand-in for the host class net.minecraft.network.PacketListener (Minecraft/NeoForge are not available here).
package net.minecraft.network;

public interface PacketListener {
}
