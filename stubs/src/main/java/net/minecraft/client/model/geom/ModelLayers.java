// Stand-in for the host class net.minecraft.client.model.geom.ModelLayers (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The host's own layer ids the stand-in registers (the two player models). */
public final class ModelLayers {
    public static final ModelLayerLocation PLAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player_slim"), "main");

    private ModelLayers() {
    }
}
