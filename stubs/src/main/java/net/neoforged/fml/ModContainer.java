// Stand-in for the host class net.neoforged.fml.ModContainer (Minecraft/NeoForge are not available here).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A loaded mod: its id, its mod event bus and the configs it registered. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    /** A container with a fresh mod bus (only IModBusEvent events may be posted or listened to on it). */
    public ModContainer(String modId) { this(modId, newModBus()); }

    public static IEventBus newModBus() {
        return BusBuilder.builder().markerType(IModBusEvent.class).build();
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) { addConfig(new ModConfig(type, spec, this)); }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) { addConfig(new ModConfig(type, spec, this, fileName)); }

    private void addConfig(ModConfig config) {
        for (ModConfig c : configs)
            if (c.getFileName().equals(config.getFileName()))
                throw new IllegalStateException("Config file " + config.getFileName() + " registered twice by " + modId);
        configs.add(config);
    }

    /** Configs in registration order. */
    public List<ModConfig> getConfigs() { return Collections.unmodifiableList(configs); }

    @Override public String toString() { return "ModContainer[" + modId + "]"; }
}
