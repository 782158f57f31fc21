package com.music.minigolf.init;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Golf ball stack data: owner name, owner UUID (as a string) and the strokes of a ball in play.
 * Each is saved with the stack and synced to clients, which read them for the tooltip and tint.
 */
public class ModDataComponents {
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents("minigolf");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> OWNER_NAME =
            DATA_COMPONENTS.registerComponentType("owner_name",
                    b -> b.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> OWNER_UUID =
            DATA_COMPONENTS.registerComponentType("owner_uuid",
                    b -> b.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STROKES =
            DATA_COMPONENTS.registerComponentType("strokes",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
}
