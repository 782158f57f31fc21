// Stand-in for the host class net.minecraft.core.component.DataComponentType (Minecraft/NeoForge are not available here).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of item-stack data: how it is saved (persistent codec) and sent to clients (network codec). */
public interface DataComponentType<T> {
    /** The save codec; null for a transient component (not saved). */
    @Nullable Codec<T> codec();

    /** The network codec; null when the component is not synchronised. */
    @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            Codec<T> c = codec;
            StreamCodec<? super RegistryFriendlyByteBuf, T> s = streamCodec;
            return new DataComponentType<>() {
                @Override public Codec<T> codec() { return c; }
                @Override public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return s; }
                @Override public String toString() {
                    var id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                    return id == null ? "DataComponentType[unregistered]" : id.toString();
                }
            };
        }
    }
}
