/*
 * Draws a waiting ball on a tee when the block state says one is there. The ball uses the shared
 * BallMesh, coloured by its owner's UUID and turned slowly about the vertical. At detailed level
 * of detail, a pulsing ring in the same colour is drawn flat under the ball. Nothing is drawn when
 * HAS_BALL is false.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.music.minigolf.block.GolfTeeBlock;
import com.music.minigolf.block.entity.GolfTeeBlockEntity;
import com.music.minigolf.client.fx.FxDraw;
import com.music.minigolf.client.fx.FxSheet;
import com.music.minigolf.entity.GolfBallEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;

public class GolfTeeRenderer implements BlockEntityRenderer<GolfTeeBlockEntity> {

    public GolfTeeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(GolfTeeBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (be.getLevel() == null) return;
        // With no ball, neither the ball nor the ring is drawn.
        if (!be.getBlockState().getValue(GolfTeeBlock.HAS_BALL)) return;

        float time = be.getLevel().getGameTime() + partialTick;

        // The ball rests on top of the tee.
        poseStack.pushPose();
        // BallMesh is centred on the origin, so this height sets the ball's centre, not its
        // bottom.
        poseStack.translate(0.5, 0.3968750014901161, 0.5);

        // Slow rotation around vertical axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(time * 1.5F));

        // Shared mesh so the tee ball matches live balls.
        BallMesh.render(poseStack, buffer, packedLight, GolfBallEntity.colorForOwner(be.getBallOwnerUUID()));

        poseStack.popPose();

        // Pulsing highlight ring around the ball (owner colour), only at detailed LOD.
        if (!RenderLod.detailed(be.getBlockPos())) return;
        FxSheet ring = FxSheet.SHOCKWAVE;
        // pulse swings between 0 and 1 about every 42 ticks, so the radius ranges from 0.32 to
        // 0.36 and alpha from 0.35 to 0.7.
        float pulse = 0.5F + 0.5F * Mth.sin(time * 0.15F);
        float radius = 0.32F + 0.04F * pulse;
        int color = GolfBallEntity.colorForOwner(be.getBallOwnerUUID());
        // The quad is centred just above the tee top at (0.5, 0.065625, 0.5) with extent vectors
        // along x and z, so it lies flat; it uses sheet cell (2, 0), is drawn additively, and is
        // always fully lit.
        FxDraw.quad(FxDraw.additive(buffer, ring), poseStack.last(), 0.5F, 0.065625F, 0.5F,
                radius, 0, 0, 0, 0, radius,
                ring.u0(2), ring.v0(0), ring.u1(2), ring.v1(0),
                FxDraw.red(color), FxDraw.green(color), FxDraw.blue(color),
                0.35F + 0.35F * pulse, true, LightTexture.FULL_BRIGHT);
    }
}
