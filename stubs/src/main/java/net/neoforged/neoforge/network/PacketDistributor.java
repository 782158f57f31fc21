// Stand-in for the host class net.neoforged.neoforge.network.PacketDistributor (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import standin.HostHooks;

/** Sends payloads; each delivery goes to {@link HostHooks#payloadToClient} / {@link HostHooks#payloadToServer}. */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) HostHooks.get().payloadToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) HostHooks.get().payloadToClient(player, p);
    }

    /** Players in the level within radius of (x, y, z), except excluded. */
    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z,
                                         double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players())
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(player, payload, payloads);
    }

    /** Players that see the entity (here: every player of its server level), not the entity itself. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : trackers(entity)) if (player != entity) sendToPlayer(player, payload, payloads);
    }

    /** As {@link #sendToPlayersTrackingEntity}, plus the entity itself when it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        boolean selfSent = false;
        for (ServerPlayer player : trackers(entity)) {
            sendToPlayer(player, payload, payloads);
            selfSent |= player == entity;
        }
        if (!selfSent && entity instanceof ServerPlayer self) sendToPlayer(self, payload, payloads);
    }

    private static List<ServerPlayer> trackers(Entity entity) {
        return entity.level() instanceof ServerLevel level ? level.players() : List.of();
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload first, CustomPacketPayload[] rest) {
        List<CustomPacketPayload> l = new ArrayList<>();
        l.add(first);
        for (CustomPacketPayload p : rest) l.add(p);
        return l;
    }
}
