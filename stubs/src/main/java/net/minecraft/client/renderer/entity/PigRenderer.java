// Stand-in for the host class net.minecraft.client.renderer.entity.PigRenderer (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;

/** The host's pig renderer. */
public class PigRenderer extends LivingEntityRenderer<Pig, PigModel<Pig>> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "pig"), "main");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/pig/pig.png");

    public PigRenderer(EntityRendererProvider.Context context) {
        // No saddle layer is added here, unlike the game's pig renderer, which draws a saddle over
        // the model.
        super(context, new PigModel<>(context.bakeLayer(LAYER)), 0.7F);
    }

    @Override
    public ResourceLocation getTextureLocation(Pig pig) {
        return TEXTURE;
    }
}
