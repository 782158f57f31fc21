/*
 * Server-side helpers that turn a game event at a world point into client effects. The fx method
 * and the first word method pack the point and their parameters into an FxPacket or
 * WorldMessagePacket and send it to every player within FX_RANGE blocks, doing nothing when handed
 * a client level. The second word method sends to one chosen player, and sound plays a level
 * sound.
 */
package com.music.minigolf.fx;

import com.music.minigolf.network.FxPacket;
import com.music.minigolf.network.WorldMessagePacket;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class GolfFx {
    // Radius around the point within which players receive effects and words.
    public static final double FX_RANGE = 64.0D;

    private GolfFx() {
    }

    public static void fx(Level level, FxKind kind, Vec3 pos) {
        // Defaults are white (0xFFFFFF), scale 1 and no horizontal direction.
        fx(level, kind, pos, 0xFFFFFF, 1.0F, 0.0D, 0.0D);
    }

    public static void fx(Level level, FxKind kind, Vec3 pos, int color, float scale, double dirX, double dirZ) {
        if (level instanceof ServerLevel serverLevel) {
            // The null excluded player means nobody in range is skipped; the direction is narrowed
            // to float to fit the packet.
            PacketDistributor.sendToPlayersNear(serverLevel, null, pos.x, pos.y, pos.z, FX_RANGE,
                    new FxPacket(kind, pos.x, pos.y, pos.z, color, scale, (float) dirX, (float) dirZ));
        }
    }

    public static void word(Level level, ResultWord word, Vec3 pos, String playerName, int strokes, float scale) {
        if (level instanceof ServerLevel serverLevel) {
            PacketDistributor.sendToPlayersNear(serverLevel, null, pos.x, pos.y, pos.z, FX_RANGE,
                    new WorldMessagePacket(word, pos.x, pos.y, pos.z, playerName, strokes, scale));
        }
    }

    // Deliver a word FX to a single player rather than everyone nearby.
    public static void word(ServerPlayer player, ResultWord word, Vec3 pos,
            String playerName, int strokes, float scale) {
        // Unlike the level overload, this has no server-level check and no range limit.
        PacketDistributor.sendToPlayer(player,
                new WorldMessagePacket(word, pos.x, pos.y, pos.z, playerName, strokes, scale));
    }

    // Plays the sound at the point for everyone nearby; no player is excluded.
    public static void sound(Level level, Vec3 pos, Holder<SoundEvent> sound, float volume, float pitch) {
        level.playSound(null, pos.x, pos.y, pos.z, sound.value(), SoundSource.NEUTRAL, volume, pitch);
    }
}
