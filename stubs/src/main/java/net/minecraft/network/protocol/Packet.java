// Stand-in for the host class net.minecraft.network.protocol.Packet (Minecraft/NeoForge are not available here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
