// Stand-in for the host class net.minecraft.core.MappedRegistry (Minecraft/NeoForge are not available here).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry backed by maps in both directions; ids are handed out in registration order. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> toLocation = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Registration never closes here; the game's registry is frozen after loading and then refuses
     * new entries.
     */
    @Override public synchronized T register(ResourceLocation id, T value) {
        if (value == null) throw new NullPointerException("Null value for " + id + " in " + key.location());
        if (byLocation.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        if (toLocation.containsKey(value)) throw new IllegalStateException("Value already registered as " + toLocation.get(value) + " in " + key.location() + ", cannot add it as " + id);
        byLocation.put(id, value);
        toLocation.put(value, id);
        toId.put(value, byId.size());
        byId.add(value);
        return value;
    }

    @Override public ResourceLocation getKey(T value) { return toLocation.get(value); }

    @Override public Optional<ResourceKey<T>> getResourceKey(T value) {
        ResourceLocation id = toLocation.get(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key, id));
    }

    @Override public T get(ResourceLocation id) { return id == null ? null : byLocation.get(id); }

    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }

    @Override public int size() { return byId.size(); }

    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(new ArrayList<>(byId)).iterator(); }

    @Override public String toString() { return "Registry[" + key.location() + ", " + size() + " entries]"; }
}
