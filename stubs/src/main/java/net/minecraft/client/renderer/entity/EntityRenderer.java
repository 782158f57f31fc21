// Stand-in for the host class net.minecraft.client.renderer.entity.EntityRenderer (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.entity;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Draws one kind of entity. The base draws the name tag of entities that show their name. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public final int getPackedLightCoords(T entity, float partialTick) {
        // partialTick is ignored and a burning entity gets no full block light; the real method
        // samples block and sky light at the entity's interpolated light-probe position.
        if (entity.level() == null) return 0xF000F0;
        return LevelRenderer.getLightColor(entity.level(), entity.blockPosition());
    }

    /** In range (64 blocks per block of box size, at least the box) and inside the frustum. */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        double d = entity.getBoundingBox().getSize();
        if (Double.isNaN(d) || d == 0.0) d = 1.0;
        d *= 64.0;
        // The real check also lets entities with noCulling, or with a visible leash, through
        // regardless of the frustum; neither is tested here.
        if (entity.distanceToSqr(camX, camY, camZ) >= d * d) return false;
        AABB box = entity.getBoundingBox().inflate(0.5);
        return frustum == null || frustum.isVisible(box);
    }

    public Vec3 getRenderOffset(T entity, float partialTick) {
        return Vec3.ZERO;
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (shouldShowName(entity)) {
            renderNameTag(entity, entity.getDisplayName(), poseStack, buffer, packedLight, partialTick);
        }
    }

    /** Only the entity under the crosshair shows its name here. */
    protected boolean shouldShowName(T entity) {
        return entity == entityRenderDispatcher.crosshairPickEntity;
    }

    protected void renderNameTag(T entity, Component name, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                 float partialTick) {
        if (entityRenderDispatcher.distanceToSqr(entity) > 4096.0) return;
        poseStack.pushPose();
        poseStack.translate(0.0F, entity.getBbHeight() + 0.5F, 0.0F);
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        poseStack.scale(0.025F, -0.025F, 0.025F);
        Matrix4f pose = poseStack.last().pose();
        int bg = (int) (Minecraft.getInstance().options.getBackgroundOpacity(0.25F) * 255.0F) << 24;
        float x = (float) (-font.width(name) / 2);
        boolean discreet = !entity.isShiftKeyDown();
        font.drawInBatch(name, x, 0f, 0x20FFFFFF, false, pose, buffer,
                discreet ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL, bg, packedLight);
        if (discreet) {
            font.drawInBatch(name, x, 0f, -1, false, pose, buffer, Font.DisplayMode.NORMAL, 0, packedLight);
        }
        poseStack.popPose();
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
