/*
 * Registers every MiniGolf payload with NeoForge under the "minigolf" namespace at version "1.1".
 * playToServer entries are sent by clients and handled on the server, and playToClient entries are
 * the reverse. Each handler lambda only delegates to the payload's own handle method.
 */
package com.music.minigolf.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers all of MiniGolf's network payloads.
 */
public class ModNetwork {
    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server negotiate this version string, so a change to any payload's wire
        // layout is the point to raise it.
        final PayloadRegistrar registrar = event.registrar("minigolf").versioned("1.1");
        registrar.playToServer(SwingPowerPacket.TYPE, SwingPowerPacket.CODEC,
                (packet, ctx) -> packet.handle(ctx));
        registrar.playToClient(FxPacket.TYPE, FxPacket.CODEC,
                (packet, ctx) -> packet.handle(ctx));
        registrar.playToClient(WorldMessagePacket.TYPE, WorldMessagePacket.CODEC,
                (packet, ctx) -> packet.handle(ctx));
        registrar.playToClient(ClubSwingPacket.TYPE, ClubSwingPacket.CODEC,
                (packet, ctx) -> packet.handle(ctx));

        // Club smash: C2S charge toggle + release, S2C broadcast of an entity's charge state.
        registrar.playToServer(ClubSmashPackets.Charge.TYPE, ClubSmashPackets.Charge.CODEC, (p, c) -> p.handle(c));
        registrar.playToServer(ClubSmashPackets.Release.TYPE, ClubSmashPackets.Release.CODEC, (p, c) -> p.handle(c));
        registrar.playToClient(ClubSmashPackets.ChargeState.TYPE, ClubSmashPackets.ChargeState.CODEC, (p, c) -> p.handle(c));
    }
}
