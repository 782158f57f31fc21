// Stand-in for the host class net.neoforged.fml.event.IModBusEvent (Minecraft/NeoForge are not available here).
package net.neoforged.fml.event;

/** Marker for events that are posted on a mod's own bus, not on the game bus. */
public interface IModBusEvent {
}
