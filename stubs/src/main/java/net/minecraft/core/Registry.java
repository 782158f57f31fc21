// Stand-in for the host class net.minecraft.core.Registry (Minecraft/NeoForge are not available here).
package net.minecraft.core;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of a registered value; null when unknown (a defaulted registry answers its default id). */
    @Nullable ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    @Nullable T get(@Nullable ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    int size();

    /** Adds a value under a new id; duplicates throw. */
    T register(ResourceLocation id, T value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }
}
