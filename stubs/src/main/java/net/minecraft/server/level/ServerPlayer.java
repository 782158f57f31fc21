// Stand-in for the host class net.minecraft.server.level.ServerPlayer (Minecraft/NeoForge are not available here).
package net.minecraft.server.level;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import standin.HostHooks;

/** The server's copy of a player. */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    @Nullable
    public MinecraftServer getServer() { return serverLevel().getServer(); }

    /** Chat text from the server to this player. */
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) { HostHooks.get().message(this, message, overlay); }

    /** PvP must be on for this server; then any other player can be harmed. */
    @Override
    public boolean canHarmPlayer(Player other) {
        MinecraftServer server = getServer();
        return (server == null || server.isPvpAllowed()) && super.canHarmPlayer(other);
    }
}
