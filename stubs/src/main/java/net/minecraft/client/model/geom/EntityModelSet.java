// Stand-in for the host class net.minecraft.client.model.geom.EntityModelSet (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * The registered model layers. Definitions come from suppliers registered through
 * EntityRenderersEvent.RegisterLayerDefinitions; each supplier runs once, on the first bake (or
 * again after {@link #reload()}), and every bake builds a fresh ModelPart tree.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> suppliers = new LinkedHashMap<>();
    private final Map<ModelLayerLocation, LayerDefinition> definitions = new HashMap<>();

    public void register(ModelLayerLocation location, Supplier<LayerDefinition> supplier) {
        suppliers.put(location, supplier);
        definitions.remove(location);
    }

    public LayerDefinition definition(ModelLayerLocation location) {
        LayerDefinition def = definitions.get(location);
        if (def == null) {
            Supplier<LayerDefinition> supplier = suppliers.get(location);
            if (supplier == null) throw new IllegalArgumentException("No model for layer " + location);
            def = supplier.get();
            if (def == null) throw new IllegalArgumentException("Layer supplier returned null for " + location);
            definitions.put(location, def);
        }
        return def;
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        return definition(location).bakeRoot();
    }
}
