// Stand-in for the host class net.neoforged.neoforge.event.server.ServerStoppingEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Posted on the game bus when the server begins to stop. */
public class ServerStoppingEvent extends Event {
}
