// Stand-in for the host class net.neoforged.fml.ModContainer (Minecraft/NeoForge are not available here).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A loaded mod: its id and the configs it registered. */
public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() { return modId; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) { addConfig(new ModConfig(type, spec, this)); }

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
