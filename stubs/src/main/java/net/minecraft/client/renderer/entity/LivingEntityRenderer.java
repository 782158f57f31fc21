// Stand-in for the host class net.minecraft.client.renderer.entity.LivingEntityRenderer (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws a living entity with its model: turned to its body yaw, flipped into model space, posed by
 * setupAnim, drawn, then each render layer.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    /** Public as NeoForge's access transformer makes it. */
    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Body yaw is taken unblended, and no death, sleeping or other pose rotation is applied,
        // unlike the real renderer, which interpolates the body yaw and applies such rotations.
        float bodyRot = entity.yBodyRot;
        float headRot = Mth.lerp(partialTick, entity.yHeadRotO, entity.getYHeadRot());
        float netHeadYaw = Mth.wrapDegrees(headRot - bodyRot);
        float headPitch = entity.getViewXRot(partialTick);
        float ageInTicks = entity.tickCount + partialTick;
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, poseStack, partialTick);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        // Limb swing and its speed are fixed at 0 here, so walking never animates; the real
        // renderer passes the entity's walk-animation position and speed.
        model.setupAnim(entity, 0f, 0f, ageInTicks, netHeadYaw, headPitch);
        RenderType type = model.renderType(getTextureLocation(entity));
        int overlay = OverlayTexture.pack(OverlayTexture.u(0f), OverlayTexture.v(entity.hurtTime > 0));
        model.renderToBuffer(poseStack, buffer.getBuffer(type), packedLight, overlay, -1);
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.render(poseStack, buffer, packedLight, entity, 0f, 0f, partialTick, ageInTicks, netHeadYaw, headPitch);
            }
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    protected boolean shouldShowName(T entity) {
        return entity != Minecraft.getInstance().player && super.shouldShowName(entity);
    }
}
