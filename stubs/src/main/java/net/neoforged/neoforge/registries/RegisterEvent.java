// Stand-in for the host class net.neoforged.neoforge.registries.RegisterEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted on the mod bus once per registry; listeners add their entries to that registry.
 * The game posts one per key in the order sound_event, block, entity_type, item, block_entity_type,
 * data_component_type, creative_mode_tab.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    /** The event for the key's registry in {@link BuiltInRegistries}. */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) { this(registryKey, lookup(registryKey)); }

    private static Registry<?> lookup(ResourceKey<? extends Registry<?>> registryKey) {
        Registry<?> r = BuiltInRegistries.REGISTRY.get(registryKey.location());
        if (r == null) throw new IllegalArgumentException("No registry " + registryKey.location());
        return r;
    }

    /** The registry if this event is for that key, else null. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key.equals(registryKey) ? (Registry<T>) registry : null;
    }
}
