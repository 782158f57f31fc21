// Stand-in for the host class net.minecraft.network.RegistryFriendlyByteBuf (Minecraft/NeoForge are not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.HolderLookup;

/** A FriendlyByteBuf that also carries registry access (payloads are encoded and decoded with one). */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final HolderLookup.Provider registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, HolderLookup.Provider registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }
}
