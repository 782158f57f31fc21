// Stand-in for the host class net.neoforged.neoforge.common.NeoForge (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    /** The game bus: game events (not mod-bus events) are posted here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type))
                    throw new IllegalArgumentException("Mod bus event " + type.getName() + " cannot be used on the game bus");
            })
            .build();
}
