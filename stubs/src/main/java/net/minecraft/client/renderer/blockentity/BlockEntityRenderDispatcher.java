// Stand-in for the host class net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/** Holds one renderer per block-entity type (built from the registered providers) and draws block entities. */
public class BlockEntityRenderDispatcher {
    /** What happened to one block entity in a frame. */
    public enum Outcome { RENDERED, NO_RENDERER, TOO_FAR, OUT_OF_VIEW, NO_LEVEL }

    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Font font;
    private final EntityModelSet modelSet;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ItemRenderer itemRenderer;
    private final Camera camera;
    public Level level;

    public BlockEntityRenderDispatcher(Font font, EntityModelSet modelSet, BlockRenderDispatcher blockRenderDispatcher,
                                       ItemRenderer itemRenderer, Camera camera) {
        this.font = font;
        this.modelSet = modelSet;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.itemRenderer = itemRenderer;
        this.camera = camera;
    }

    /** Creates every renderer from its provider (the host does this on resource reload). */
    public void rebuild(Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers, EntityRenderDispatcher entityRenderer) {
        BlockEntityRendererProvider.Context ctx = new BlockEntityRendererProvider.Context(this, blockRenderDispatcher,
                itemRenderer, entityRenderer, modelSet, font);
        renderers.clear();
        providers.forEach((type, provider) -> {
            try {
                renderers.put(type, provider.create(ctx));
            } catch (RuntimeException e) {
                throw new IllegalStateException("Failed to create block entity renderer for " + type, e);
            }
        });
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /**
     * Draws one block entity at its place relative to the camera, with the light at its position,
     * if it has a renderer, is in range and (unless it renders off screen) inside the frustum.
     */
    public <E extends BlockEntity> Outcome render(E blockEntity, float partialTick, PoseStack poseStack,
                                                  MultiBufferSource buffer, @Nullable Frustum frustum) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null) return Outcome.NO_RENDERER;
        if (blockEntity.getLevel() == null) return Outcome.NO_LEVEL;
        Vec3 cam = camera.getPosition();
        if (!renderer.shouldRender(blockEntity, cam)) return Outcome.TOO_FAR;
        if (frustum != null && !renderer.shouldRenderOffScreen(blockEntity)
                && !frustum.isVisible(renderer.getRenderBoundingBox(blockEntity))) {
            return Outcome.OUT_OF_VIEW;
        }
        poseStack.pushPose();
        poseStack.translate(blockEntity.getBlockPos().getX() - cam.x, blockEntity.getBlockPos().getY() - cam.y,
                blockEntity.getBlockPos().getZ() - cam.z);
        int light = LevelRenderer.getLightColor(blockEntity.getLevel(), blockEntity.getBlockPos());
        try {
            renderer.render(blockEntity, partialTick, poseStack, buffer, light, OverlayTexture.NO_OVERLAY);
        } finally {
            poseStack.popPose();
        }
        return Outcome.RENDERED;
    }
}
