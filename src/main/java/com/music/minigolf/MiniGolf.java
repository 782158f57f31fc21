package com.music.minigolf;

import com.music.minigolf.block.obstacle.ObstacleTracker;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.init.ModBlockEntities;
import com.music.minigolf.init.ModBlocks;
import com.music.minigolf.init.ModCreativeTabs;
import com.music.minigolf.init.ModDataComponents;
import com.music.minigolf.init.ModEntities;
import com.music.minigolf.init.ModItems;
import com.music.minigolf.init.ModSounds;
import com.music.minigolf.network.ModNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/**
 * Mod entry point: attaches every deferred register to the mod bus, registers the common config
 * and the network payloads.
 */
@Mod("minigolf")
public class MiniGolf {
    public MiniGolf(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, MiniGolfConfig.SPEC);
        modEventBus.addListener(ModNetwork::register);
        // The tracker is static, so obstacles of a stopped server must not leak into the next world.
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> ObstacleTracker.clear());
    }
}
