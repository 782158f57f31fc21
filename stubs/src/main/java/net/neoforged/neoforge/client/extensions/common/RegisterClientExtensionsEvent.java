// Stand-in for the host class net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.client.extensions.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event collecting client extensions per item; an item may be given only one. */
public final class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    /**
     * Only item extensions are collected here, whereas the NeoForge event also registers
     * extensions for blocks, fluids and mob effects.
     */
    private final Map<Item, IClientItemExtensions> items = new LinkedHashMap<>();

    public RegisterClientExtensionsEvent() {
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        Objects.requireNonNull(extensions, "extensions");
        if (items.length == 0) throw new IllegalArgumentException("At least one item is required");
        for (Item item : items) {
            Objects.requireNonNull(item, "item");
            if (this.items.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Duplicate client item extensions for " + item);
            }
        }
    }

    public Map<Item, IClientItemExtensions> items() {
        return Collections.unmodifiableMap(items);
    }
}
