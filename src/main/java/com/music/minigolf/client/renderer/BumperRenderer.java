package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.music.minigolf.block.arcade.AnimatedBlockEntity;
import com.music.minigolf.block.arcade.BigBumperBlock;
import com.music.minigolf.block.arcade.BumperBlock;
import com.music.minigolf.client.model.BumperModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the bumper block entity: a lean away from the impact after a hit, and an eye that
 * follows the camera.
 */
public class BumperRenderer implements BlockEntityRenderer<AnimatedBlockEntity> {

    private final BumperModel model;

    public BumperRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new BumperModel(context.bakeLayer(BumperModel.LAYER));
    }

    @Override
    public void render(AnimatedBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (be.getLevel() == null) return;
        // Without a FACING property the bumper is treated as facing south. Its yaw is 0, so
        // modelYaw is PI.
        Direction facing = be.getBlockState().hasProperty(BumperBlock.FACING)
                ? be.getBlockState().getValue(BumperBlock.FACING) : Direction.SOUTH;
        // Model yaw in radians derived from the block's facing.
        float modelYaw = (180.0F - facing.toYRot()) * Mth.DEG_TO_RAD;

        float time = be.getLevel().getGameTime() + partialTick;
        float hit = be.ticksSinceTrigger(partialTick);

        // Hit deflection: lean away from the incoming ball direction. lastParam is that
        // direction's angle in 256ths of a full turn.
        float leanX = 0.0F;
        float leanZ = 0.0F;
        // The lean only shows for the first 30 ticks after a trigger.
        if (hit < 30.0F) {
            // Example: lastParam 64 is a quarter turn (PI/2). That gives worldX = 0 and worldZ =
            // -1, a lean toward -Z.
            float pathAngle = be.getLastParam() / 256.0F * (float) (Math.PI * 2.0);
            float worldX = -Mth.cos(pathAngle);
            float worldZ = -Mth.sin(pathAngle);
            // Rotate the world-space direction into model space.
            leanX = worldX * Mth.cos(modelYaw) - worldZ * Mth.sin(modelYaw);
            leanZ = worldX * Mth.sin(modelYaw) + worldZ * Mth.cos(modelYaw);
        }

        // Look-target: camera position relative to the bumper centre, rotated into model space.
        // When the camera is on the other side, the eye parks at ±0.8 instead of tracking.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        double dx = cam.x - (be.getBlockPos().getX() + 0.5);
        double dy = cam.y - (be.getBlockPos().getY() + 0.45);
        double dz = cam.z - (be.getBlockPos().getZ() + 0.5);
        // Clamped above zero so a camera at the bumper centre can't divide by zero.
        double len = Math.max(0.001, Math.sqrt(dx * dx + dy * dy + dz * dz));
        float lx = (float) (dx * Mth.cos(modelYaw) - dz * Mth.sin(modelYaw));
        float lz = (float) (dx * Mth.sin(modelYaw) + dz * Mth.cos(modelYaw));
        // lz < 0 puts the camera in front of the face. When lx is exactly 0, signum gives 0 and
        // the eye parks centred.
        float lookX = lz < 0.0F ? (float) (lx / len) : Math.signum(lx) * 0.8F;
        float lookY = (float) (dy / len);
        // Per-bumper phase so a row of them doesn't animate in lockstep.
        float seed = (be.getBlockPos().asLong() & 0xFF) / 25.0F;

        model.setupAnim(time, hit, leanX, leanZ, lookX, lookY, seed);

        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotation(modelYaw));
        // Big bumpers render at 1.5x scale.
        boolean big = be.getBlockState().getBlock() instanceof BigBumperBlock;
        // Scaling happens after the translate and yaw, so it stays centred on the block.
        if (big) poseStack.scale(1.5F, 1.5F, 1.5F);
        model.render(poseStack, buffer, packedLight, RenderLod.detailed(be.getBlockPos()),
                big ? BumperModel.TEXTURE_BIG : BumperModel.TEXTURE);
        poseStack.popPose();
    }

    @Override
    public int getViewDistance() {
        return RenderLod.VIEW_DISTANCE;
    }

    @Override
    public AABB getRenderBoundingBox(AnimatedBlockEntity be) {
        // The box reaches 1.1 blocks from the centre on every side, enough for the 1.5x big
        // variant.
        return new AABB(be.getBlockPos()).inflate(0.6);
    }
}
