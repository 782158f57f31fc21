/*
 * Draws the cannon block entity each frame. It takes the timers and aim angle from the block
 * entity, feeds them to the model's setupAnim, and then draws the model rotated to the block's
 * facing. The model is baked once in the constructor and reused by every cannon, so setupAnim must
 * run right before each render.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.music.minigolf.block.arcade.CannonBlockEntity;
import com.music.minigolf.client.model.CannonModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

/**
 * Renders the cannon block entity, animated from its aim angle and the time since it was
 * loaded and fired.
 */
public class CannonRenderer implements BlockEntityRenderer<CannonBlockEntity> {

    private final CannonModel model;

    public CannonRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new CannonModel(context.bakeLayer(CannonModel.LAYER));
    }

    @Override
    public void render(CannonBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (be.getLevel() == null) return;
        float time = be.getLevel().getGameTime() + partialTick;
        // animatedAngle gets the real-time tick delta of the last frame, while the load and fire
        // timers get the partial tick.
        float frameDelta = Minecraft.getInstance().getTimer().getRealtimeDeltaTicks();
        // The low 8 bits of the packed position, divided by 25, give a seed from 0 to 10.2; for
        // example, 100 gives 4.0.
        float seed = (be.getBlockPos().asLong() & 0xFF) / 25.0F;
        model.setupAnim(time, be.animatedAngle(frameDelta),
                be.ticksSinceLoad(partialTick), be.ticksSinceFire(partialTick), seed);

        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        // Same facing-to-yaw rule as the bumper: SOUTH (0 degrees) turns the model 180 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - be.getFacing().toYRot()));
        model.render(poseStack, buffer, packedLight, RenderLod.detailed(be.getBlockPos()));
        poseStack.popPose();
    }

    @Override
    public int getViewDistance() {
        return RenderLod.VIEW_DISTANCE;
    }

    @Override
    public AABB getRenderBoundingBox(CannonBlockEntity be) {
        // Inflating by 0.5 on every side gives a 2-by-2-by-2 box centred on the block.
        return new AABB(be.getBlockPos()).inflate(0.5);
    }
}
