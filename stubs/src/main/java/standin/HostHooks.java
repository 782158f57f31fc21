// The example game on the host stand-in (not a host class).
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in glue, not a host class: what the stand-in's server side tells the game (the part the
 * real host does over its network). The stand-in classes call {@link #get()}; the example game
 * ({@code standin.Game}) installs its own implementation with {@link #set}. Defaults do nothing.
 */
public interface HostHooks {
    HostHooks[] CURRENT = {new HostHooks() {}};

    static HostHooks get() { return CURRENT[0]; }

    static void set(HostHooks hooks) { CURRENT[0] = hooks; }

    /** A block state was stored by {@code Level.setBlock} (server or client level). */
    default void blockChanged(Level level, BlockPos pos, BlockState oldState, BlockState newState) {}

    /** {@code Level.sendBlockUpdated}: the block entity's update packet should reach the clients. */
    default void blockEntityUpdated(Level level, BlockPos pos, BlockEntity be) {}

    /** {@code Level.blockEvent} on the server, after the server-side block handled it and asked to send it. */
    default void blockEvent(Level level, BlockPos pos, Block block, int id, int param) {}

    /** An entity joined a level ({@code addFreshEntity} or a load). */
    default void entityAdded(Level level, Entity entity) {}

    /** An entity left a level ({@code discard}/{@code remove}). */
    default void entityRemoved(Level level, Entity entity) {}

    /** {@code Level.playSound} (recorded; nothing is heard). */
    default void sound(Level level, Player except, double x, double y, double z, SoundEvent sound,
                       SoundSource source, float volume, float pitch) {}

    /** {@code displayClientMessage} / {@code sendSystemMessage}: text shown to a player. */
    default void message(Player player, Component text, boolean actionBar) {}

    /** A payload sent from the server to one player ({@code PacketDistributor}). */
    default void payloadToClient(ServerPlayer player, CustomPacketPayload payload) {}

    /** A payload sent from the client to the server ({@code PacketDistributor.sendToServer}). */
    default void payloadToServer(CustomPacketPayload payload) {}
}
