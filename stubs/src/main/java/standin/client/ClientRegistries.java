// The example game's client side on the host stand-in (not a host class).
package standin.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * What the client registration events collected (filled by {@link ClientStart#registerAll}).
 * Renderers themselves live in Minecraft's dispatchers, item colours in Minecraft.getItemColors(),
 * model layers in Minecraft.getEntityModels().
 */
public final class ClientRegistries {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new LinkedHashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_RENDERERS = new LinkedHashMap<>();
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();
    private static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new IdentityHashMap<>();
    private static final List<RegisterGuiLayersEvent.Entry> GUI_LAYERS = new ArrayList<>();

    private ClientRegistries() {
    }

    public static Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
        return ENTITY_RENDERERS;
    }

    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
        return BLOCK_ENTITY_RENDERERS;
    }

    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> layers() {
        return LAYERS;
    }

    public static Map<Item, IClientItemExtensions> itemExtensions() {
        return ITEM_EXTENSIONS;
    }

    /** All GUI layers bottom to top; vanilla ones have a null layer (nothing to draw here). */
    public static List<RegisterGuiLayersEvent.Entry> guiLayers() {
        return Collections.unmodifiableList(GUI_LAYERS);
    }

    static void clear() {
        ENTITY_RENDERERS.clear();
        BLOCK_ENTITY_RENDERERS.clear();
        LAYERS.clear();
        ITEM_EXTENSIONS.clear();
        GUI_LAYERS.clear();
    }

    static void setGuiLayers(List<RegisterGuiLayersEvent.Entry> layers) {
        GUI_LAYERS.clear();
        GUI_LAYERS.addAll(layers);
    }
}
