// Stand-in for the host class net.neoforged.neoforge.network.handling.IPayloadContext (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import standin.HostHooks;

/** What a payload handler gets: the player involved and the main-thread queue. The game implements it. */
public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread (the game decides when). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** On the server: the sender; on the client: the local player. */
    Player player();

    /** Sends a payload back the way this one came. */
    default void reply(CustomPacketPayload payload) {
        if (player() instanceof ServerPlayer sp) HostHooks.get().payloadToClient(sp, payload);
        else HostHooks.get().payloadToServer(payload);
    }
}
