// Stand-in for the host class net.neoforged.neoforge.registries.DeferredHolder (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named registry entry that exists only once its registry's RegisterEvent has run. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation name) {
        return create(ResourceKey.create(registryKey, name));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    /** The registered object; throws before registration. */
    @SuppressWarnings("unchecked")
    @Override public T get() {
        if (value == null) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.registry());
            // An entry not yet in its registry throws IllegalStateException in this stub, whereas
            // NeoForge's DeferredHolder throws NullPointerException with a similar "Trying to
            // access unbound value" message.
            if (registry == null || !registry.containsKey(key.location()))
                throw new IllegalStateException("Trying to access unbound value: " + key.location()
                        + " (registry " + key.registry() + " has not fired its RegisterEvent for it yet)");
            value = (T) registry.get(key.location());
        }
        return value;
    }

    @Override public R value() { return get(); }

    /** Called when the entry is registered. */
    void bind(T registered) { value = registered; }

    public ResourceLocation getId() { return key.location(); }

    @Override public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key.equals(key); }

    @Override public int hashCode() { return key.hashCode(); }

    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
