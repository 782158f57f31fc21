// Stand-in for the host class net.minecraft.client.player.RemotePlayer (Minecraft/NeoForge are not available here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

/** Another player, as this client sees them (moved by what the server sends). */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }
}
