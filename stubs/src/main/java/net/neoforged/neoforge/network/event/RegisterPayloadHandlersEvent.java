// Stand-in for the host class net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted on each mod bus; handlers register their payloads through {@link #registrar}. */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    public RegisterPayloadHandlersEvent() {}

    /** A registrar for payloads with this version string. */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(version); }
}
