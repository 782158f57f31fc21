// Stand-in for the host class net.minecraft.core.component.DataComponentType (Minecraft/NeoForge are not available here).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of item-stack data; the builder keeps no codecs (the stand-in saves item data by the value's type). */
public interface DataComponentType<T> {
    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        public Builder<T> persistent(Codec<T> codec) {
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>() {
                @Override public String toString() {
                    var id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                    return id == null ? "DataComponentType[unregistered]" : id.toString();
                }
            };
        }
    }
}
