// Stand-in for the host class net.minecraft.client.model.geom.ModelLayers (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The host's own layer id the stand-in registers (the player model). */
public final class ModelLayers {
    public static final ModelLayerLocation PLAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player"), "main");

    private ModelLayers() {
    }
}
