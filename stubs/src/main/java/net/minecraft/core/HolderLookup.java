// Stand-in for the host class net.minecraft.core.HolderLookup (Minecraft/NeoForge are not available here).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    /** Access to the registries while saving/loading; here backed by {@link BuiltInRegistries}. */
    interface Provider {
        Provider BUILT_IN = new Provider() {};

        @SuppressWarnings("unchecked")
        default <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            return Optional.ofNullable((Registry<T>) BuiltInRegistries.REGISTRY.get(key.location()));
        }
    }
}
