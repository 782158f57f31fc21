// Stand-in for the host class net.minecraft.network.protocol.game.ClientGamePacketListener (Minecraft/NeoForge are not available here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
