// Stand-in for the host class net.neoforged.neoforge.registries.RegisterEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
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

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    public Registry<?> getRegistry() { return registry; }

    /** The registry if this event is for that key, else null. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key.equals(registryKey) ? (Registry<T>) registry : null;
    }

    /** Registers the supplied value under name if this event is for the given registry; does nothing otherwise. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        Registry<T> r = getRegistry(key);
        if (r != null) r.register(name, valueSupplier.get());
    }
}
