/*
 * Draws a live golf ball entity as a rolling sphere, followed by two billboard text lines above
 * it. render rotates the shared BallMesh by the interpolated roll, restores the pose, and then
 * draws the labels unrotated, so the text never spins with the ball. The labels are drawn twice
 * each: a faint pass visible through walls, then a normal pass. shouldRender always returns true,
 * so frustum culling never skips the ball.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.music.minigolf.entity.GolfBallEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class GolfBallRenderer extends EntityRenderer<GolfBallEntity> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "minigolf", "textures/entity/golf_ball.png");

    private static final int SEGMENTS = 12;
    private static final int RINGS = 8;
    /**
     * Lifts the mesh by its radius so the ball's bottom rests at the entity's position.
     */
    private static final float RADIUS = 0.1F;

    private final Font font;

    public GolfBallRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Shadow radius in blocks, slightly wider than the ball.
        this.shadowRadius = 0.15F;
        this.font = context.getFont();
    }

    @Override
    public void render(GolfBallEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Hide while loaded in a cannon.
        if (entity.isInCannon()) return;

        poseStack.pushPose();
        poseStack.translate(0, RADIUS, 0);

        // Roll angle lerped between ticks; rolls around an axis perpendicular to travel.
        float rollAngle = (float) Math.toDegrees(Mth.lerp(partialTicks, entity.rollAngleO, entity.rollAngle));
        // Turning by -moveAngle, rolling about Z, then turning back by moveAngle makes the roll
        // axis follow the travel heading, whatever that heading is.
        float moveAngle = (float) Math.toDegrees(entity.rollYaw);
        poseStack.mulPose(Axis.YP.rotationDegrees(-moveAngle));
        poseStack.mulPose(Axis.ZP.rotationDegrees(-rollAngle));
        poseStack.mulPose(Axis.YP.rotationDegrees(moveAngle));

        BallMesh.render(poseStack, buffer, packedLight, entity.getNameColor());

        poseStack.popPose();

        // Called after popPose, so the labels use the unrolled entity pose.
        renderLabels(entity, poseStack, buffer, packedLight);

        // The base entity rendering runs last, after the mesh and labels.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void renderLabels(GolfBallEntity entity, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        double distanceSq = this.entityRenderDispatcher.distanceToSqr(entity);
        // 4096 is 64 squared, so the labels are skipped beyond 64 blocks.
        if (distanceSq > 4096.0D) return;

        String ownerName = entity.getOwnerName();
        int strokeCount = entity.getStrokeCount();
        int nameColor = entity.getNameColor();

        // Primary line: ball name.
        String displayName = (ownerName != null && !ownerName.isEmpty()) ? ownerName : "Golf Ball";
        Component nameText = Component.literal(displayName);
        // The name sits 0.7 above the entity origin, in the owner colour forced to full alpha.
        renderNameTagStyle(nameText, poseStack, buffer, packedLight, 0.7F, nameColor | 0xFF000000);

        // Second line: stroke count.
        Component strokeText = Component.translatable("label.minigolf.strokes", strokeCount);
        // The stroke line sits 0.45 up, below the name, in opaque white.
        renderNameTagStyle(strokeText, poseStack, buffer, packedLight, 0.45F, 0xFFFFFFFF);
    }

    private void renderNameTagStyle(Component text, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float yOffset, int color) {
        poseStack.pushPose();
        poseStack.translate(0, yOffset, 0);
        // The camera orientation turns the text to face the viewer; the negative Y scale flips
        // glyphs upright, since font coordinates grow downward.
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());
        poseStack.scale(0.025F, -0.025F, 0.025F);

        Matrix4f matrix4f = poseStack.last().pose();

        float bgOpacity = Minecraft.getInstance().options.getBackgroundOpacity(0.25F);
        // Only the alpha byte is set, so the background is black; an opacity of 0.25 gives 63 <<
        // 24.
        int bgColor = (int)(bgOpacity * 255.0F) << 24;
        // Integer division happens before the conversion to float, so a width of 45 gives -22.
        float halfWidth = -this.font.width(text) / 2;

        // The see-through pass uses the text colour at alpha 0x20 with the background plate, so a
        // faint label shows through blocks.
        this.font.drawInBatch(
                text, halfWidth, 0, (color & 0x00FFFFFF) | 0x20000000, false,
                matrix4f, buffer, Font.DisplayMode.SEE_THROUGH, bgColor, packedLight
        );
        // The normal pass draws the full-colour text with no background, on top of the faint copy
        // wherever it is not hidden.
        this.font.drawInBatch(
                text, halfWidth, 0, color, false,
                matrix4f, buffer, Font.DisplayMode.NORMAL, 0, packedLight
        );

        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(GolfBallEntity entity) {
        return TEXTURE;
    }

    @Override
    public boolean shouldRender(GolfBallEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Never frustum-culled.
        return true;
    }
}
