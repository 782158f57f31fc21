/*
 * Renders a jump pad block entity as a plate that springs up after a trigger, a spring column
 * under the plate while it is raised, and an animated glow quad laid on top. render turns the
 * ticks since the last trigger into a vertical offset and builds both boxes with the private box
 * helper on the cutout block sheet. It then tints and orients the glow from the pad block's color
 * and facing. Nothing is cached between frames: both sprites are looked up from the block atlas on
 * every call.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.music.minigolf.block.arcade.AnimatedBlockEntity;
import com.music.minigolf.block.arcade.JumpPadBlock;
import com.music.minigolf.client.fx.FxDraw;
import com.music.minigolf.client.fx.FxSheet;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

public class JumpPadRenderer implements BlockEntityRenderer<AnimatedBlockEntity> {
    private static final ResourceLocation PLATE = ResourceLocation.fromNamespaceAndPath("minigolf", "block/jump_pad_plate");
    private static final ResourceLocation SPRING = ResourceLocation.fromNamespaceAndPath("minigolf", "block/jump_pad_spring");
    /**
     * Horizontal extent of the plate in block units, leaving a 0.125 border on each side; half the
     * span, 0.375, also sizes the glow quad.
     */
    private static final float MIN = 0.125f;
    private static final float MAX = 0.875f;

    /**
     * Plate top height at rest; with THICK the resting plate spans y 0.125 to 0.2.
     */
    private static final float REST_TOP = 0.2f;
    private static final float THICK = 0.075f;

    public JumpPadRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(AnimatedBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Without a level there is no game time to animate from, so nothing is drawn.
        if (be.getLevel() == null) return;
        float time = be.getLevel().getGameTime() + partialTick;
        float k = be.ticksSinceTrigger(partialTick);

        float offset = 0f;
        // The first two ticks after a trigger raise the plate linearly to 0.3, e.g. k = 1 gives
        // 0.15.
        if (k < 2f) {
            offset = k / 2f * 0.3f;
        } else if (k < 24f) {
            float t = k - 2f;
            offset = 0.3f * (float)Math.exp(-t * 0.18f) * Mth.cos(t * 0.75f);
            offset = Math.max(offset, -0.05f);
        }

        float top = REST_TOP + offset;
        float bottom = top - THICK;

        PoseStack.Pose pose = poseStack.last();
        Function<ResourceLocation, TextureAtlasSprite> atlas = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS);
        TextureAtlasSprite plate = atlas.apply(PLATE);
        TextureAtlasSprite spring = atlas.apply(SPRING);
        VertexConsumer solid = buffer.getBuffer(Sheets.cutoutBlockSheet());

        // The spring is drawn only while the plate is clearly above rest, from y 0.0625 up to the
        // plate's underside, which is then above 0.135, so the spring box always has positive
        // height.
        if (offset > 0.01f) {
            float s0 = 0.38f, s1 = 0.62f;
            float sb = 0.0625f;
            float su0 = spring.getU0(), su1 = spring.getU1();
            float sv0 = spring.getV0(), sv1 = spring.getV1();
            box(solid, pose, s0, sb, s0, s1, bottom, s1, su0, sv0, su1, sv1, packedLight, 0.8f);
        }

        box(solid, pose, MIN, bottom, MIN, MAX, top, MAX,
                plate.getU0(), plate.getV0(), plate.getU1(), plate.getV1(), packedLight, 1f);

        FxSheet glow = FxSheet.JUMP_PLATE;
        // The value passed to loopFrame switches from 1 to 2.5 once 20 ticks have passed since the
        // trigger.
        int frame = glow.loopFrame(time, k < 20f ? 1f : 2.5f);
        // boost falls linearly from 1 at the trigger to 0 at 12 ticks, e.g. k = 6 gives 0.5; it
        // whitens the tint and raises alpha from 0.85 toward 1.
        float boost = k < 12f ? 1f - k / 12f : 0f;
        float half = (MAX - MIN) / 2f;
        int color = 0xFFA040;
        // Default orientation, used for non-directional pads and for any block that is not a
        // JumpPadBlock.
        float dx = 0f, dz = -1f;
        if (be.getBlockState().getBlock() instanceof JumpPadBlock pad) {
            color = pad.glowColor();
            if (pad.isDirectional()) {
                Direction dir = be.getBlockState().getValue(JumpPadBlock.FACING);
                dx = dir.getStepX();
                dz = dir.getStepZ();
            }
        }
        // Each channel is blended from the pad color toward 1 by boost, so the glow starts white
        // and settles back to the pad color.
        float r = Mth.lerp(boost, FxDraw.red(color), 1f);
        float g = Mth.lerp(boost, FxDraw.green(color), 1f);
        // The two axis vectors passed below are perpendicular, each of length half, and the second
        // follows the facing step (dx, dz); for the default (0, -1) they are (0.375, 0, 0) and (0,
        // 0, -0.375).
        float b = Mth.lerp(boost, FxDraw.blue(color), 1f);
        // The 0.003 lift keeps the glow off the plate's top face so the two don't z-fight.
        FxDraw.quad(FxDraw.additive(buffer, glow), pose,
                0.5f, top + 0.003f, 0.5f,
                -dz * half, 0f, dx * half,
                dx * half, 0f, dz * half,
                glow.u0(frame), glow.v0(0), glow.u1(frame), glow.v1(0),
                r, g, b, 0.85f + 0.15f * boost, true, LightTexture.FULL_BRIGHT);
    }

    @Override
    public int getViewDistance() { return 48; }

    /**
     * Draws the top face and four side faces of an axis-aligned box; no bottom face is emitted.
     * The top maps the whole sprite at full shade. Each side maps only the first quarter of the
     * sprite, v0 to vMid, and is darkened to three quarters of shade.
     */
    private static void box(VertexConsumer vc, PoseStack.Pose pose,
                            float x0, float y0, float z0, float x1, float y1, float z1,
                            float u0, float v0, float u1, float v1, int light, float shade) {
        // e.g. a sprite with v0 = 0.1 and v1 = 0.2 gives vMid = 0.125.
        float vMid = v0 + (v1 - v0) * 0.25f;
        FxDraw.quad4(vc, pose, new float[][]{
                {x0, y1, z0, u0, v0}, {x0, y1, z1, u0, v1}, {x1, y1, z1, u1, v1}, {x1, y1, z0, u1, v0}},
                shade, shade, shade, 1f, false, light);
        float s = shade * 0.75f;
        FxDraw.quad4(vc, pose, new float[][]{
                {x0, y0, z0, u0, vMid}, {x0, y1, z0, u0, v0}, {x1, y1, z0, u1, v0}, {x1, y0, z0, u1, vMid}},
                s, s, s, 1f, false, light);
        FxDraw.quad4(vc, pose, new float[][]{
                {x0, y0, z1, u0, vMid}, {x0, y1, z1, u0, v0}, {x1, y1, z1, u1, v0}, {x1, y0, z1, u1, vMid}},
                s, s, s, 1f, false, light);
        FxDraw.quad4(vc, pose, new float[][]{
                {x0, y0, z0, u0, vMid}, {x0, y1, z0, u0, v0}, {x0, y1, z1, u1, v0}, {x0, y0, z1, u1, vMid}},
                s, s, s, 1f, false, light);
        FxDraw.quad4(vc, pose, new float[][]{
                {x1, y0, z0, u0, vMid}, {x1, y1, z0, u0, v0}, {x1, y1, z1, u1, v0}, {x1, y0, z1, u1, vMid}},
                s, s, s, 1f, false, light);
    }
}
