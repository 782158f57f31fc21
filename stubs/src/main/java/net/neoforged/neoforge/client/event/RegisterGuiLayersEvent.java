// Stand-in for the host class net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Collects GUI layers in drawing order (bottom first). Starts with the vanilla layers (which the
 * stand-in has no drawing for); mods place theirs relative to an existing id.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /** A registered layer; {@code layer} is null for the vanilla ones. */
    public record Entry(ResourceLocation id, @Nullable LayeredDraw.Layer layer) {
    }

    private final List<Entry> layers = new ArrayList<>();

    public RegisterGuiLayersEvent() {
        for (ResourceLocation id : VanillaGuiLayers.ALL) layers.add(new Entry(id, null));
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).id().equals(id)) return i;
        return -1;
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        Objects.requireNonNull(layer, "layer");
        if (indexOf(id) >= 0) throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        layers.add(index, new Entry(id, layer));
    }

    private int require(ResourceLocation other) {
        int i = indexOf(other);
        if (i < 0) throw new IllegalArgumentException("GUI layer " + other + " is not registered");
        return i;
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        insert(require(other) + 1, id, layer);
    }

    public List<Entry> layers() {
        return Collections.unmodifiableList(layers);
    }
}
