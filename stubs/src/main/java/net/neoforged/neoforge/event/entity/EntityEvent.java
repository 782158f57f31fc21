// Stand-in for the host class net.neoforged.neoforge.event.entity.EntityEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.event.entity;

import net.neoforged.bus.api.Event;

public abstract class EntityEvent extends Event {
}
