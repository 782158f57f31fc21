// Stand-in for the host class net.neoforged.neoforge.network.handling.IPayloadContext (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** What a payload handler gets: the player involved and the main-thread queue. The game implements it. */
public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread (the game decides when). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** On the server: the sender; on the client: the local player. */
    Player player();
}
