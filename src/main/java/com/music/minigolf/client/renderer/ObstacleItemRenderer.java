/*
 * Draws an obstacle as an item by combining up to three optional parts inside one scaled pose.
 * These are a plain block model from the base supplier, the shared black-hole effect, and an
 * entity model baked from a layer and optionally animated with the current game time. The model is
 * built on the first render and dropped on resource reload, so the next render bakes it again.
 * centerX and centerZ are chainable setters for a pixel offset that applies to the model only.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.music.minigolf.client.model.ObstacleModels;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ObstacleItemRenderer<M extends ObstacleModels.Base> extends BlockEntityWithoutLevelRenderer {
    /**
     * The model part is drawn only when both layer and factory are set; animator may be absent on
     * its own.
     */
    @Nullable private final ModelLayerLocation layer;
    @Nullable private final Function<ModelPart, M> factory;
    @Nullable private final Animator<M> animator;
    @Nullable private final Supplier<BlockState> base;
    private final float scale;
    private final boolean blackHole;

    /**
     * Called with the cached model and the current time before each draw, to pose the model.
     */
    @FunctionalInterface
    public interface Animator<M> {
        void animate(M model, float gameTime);
    }

    /**
     * Pixel offsets, in sixteenths of a block, subtracted from the model position after its half
     * turn; both default to 0.
     */
    private float centerZ;
    private float centerX;
    private M model;

    public ObstacleItemRenderer(@Nullable ModelLayerLocation layer,
                                @Nullable Function<ModelPart, M> factory,
                                @Nullable Animator<M> animator,
                                @Nullable Supplier<BlockState> base,
                                float scale,
                                boolean blackHole) {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                Minecraft.getInstance().getEntityModels());
        this.layer = layer;
        this.factory = factory;
        this.animator = animator;
        this.base = base;
        this.scale = scale;
        this.blackHole = blackHole;
    }

    public ObstacleItemRenderer<M> centerZ(float px) { this.centerZ = px; return this; }
    public ObstacleItemRenderer<M> centerX(float px) { this.centerX = px; return this; }

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        // Clearing the cached model forces renderByItem to rebake it from the reloaded layer
        // definitions.
        this.model = null;
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                             MultiBufferSource buffer, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        // Falls back to time 0 when no level is loaded, so animations show a fixed pose.
        float time = mc.level != null ? mc.level.getGameTime() + mc.getTimer().getGameTimeDeltaPartialTick(false) : 0f;
        poseStack.pushPose();
        // Scaling is done about the block's horizontal center, which keeps the base at y = 0 and
        // the footprint centered.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.scale(scale, scale, scale);
        poseStack.translate(-0.5, 0, -0.5);
        if (base != null) {
            mc.getBlockRenderer().renderSingleBlock(base.get(), poseStack, buffer, light,
                    OverlayTexture.NO_OVERLAY);
        }
        if (blackHole) ObstacleRenderers.drawBlackHole(poseStack, buffer, time);
        if (layer != null && factory != null) {
            // Baked once and reused by later renders until a reload clears it.
            if (model == null) model = factory.apply(mc.getEntityModels().bakeLayer(layer));
            if (animator != null) animator.animate(model, time);
            // The model is turned half a turn about the vertical axis through the block center and
            // then shifted by the pixel center; e.g. centerX = 8 moves it by -0.5 along the turned
            // x axis.
            poseStack.translate(0.5, 0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(180f));
            poseStack.translate(-centerX / 16.0f, 0, -centerZ / 16.0f);
            model.render(poseStack, buffer, light);
        }
        // Balances the pushPose above, so the caller's pose stack is left unchanged.
        poseStack.popPose();
    }
}
