/*
 * Draws a golf hole's animated flag and, for a nearby player, a floating par label. renderFlag
 * samples the flag cloth sprite from the block atlas and builds the cloth from vertical strips.
 * Each strip edge is pushed sideways by wave(), lowered by a droop that grows toward the free end,
 * and shaded by a ripple that travels along the cloth. The flag is drawn at any distance the
 * renderer is called; the label only within 24 blocks of the player.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.music.minigolf.block.GolfHoleBlock;
import com.music.minigolf.block.entity.GolfHoleBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.AABB;

/**
 * Renders the hole's waving flag, built from vertical strips displaced by a wave, and a floating
 * par label when the player is nearby.
 */
public class GolfHoleRenderer implements BlockEntityRenderer<GolfHoleBlockEntity> {

    /**
     * A sprite name inside the block atlas, not a standalone texture file.
     */
    private static final ResourceLocation CLOTH =
            ResourceLocation.fromNamespaceAndPath("minigolf", "block/flag_cloth");

    /**
     * Compared against squared distance, so the cutoff is 24 blocks.
     */
    private static final double SHOW_DISTANCE_SQR = 24.0 * 24.0;

    private final Font font;

    private static final int STRIPS = 10;
    private static final float LENGTH = 0.625F;
    /**
     * The cloth's top edge is 1.75 blocks and its bottom 1.3125 blocks above the block base,
     * 0.4375 tall; LENGTH is its horizontal reach.
     */
    private static final float TOP = 7.0F / 4.0F;
    private static final float BOTTOM = 21.0F / 16.0F;

    public GolfHoleRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(GolfHoleBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is no distance to test, so nothing is drawn at all, the flag
        // included.
        if (be.getLevel() == null || mc.player == null) return;
        float time = be.getLevel().getGameTime() + partialTick;

        renderFlag(be, time, poseStack, buffer, packedLight);

        if (mc.player.distanceToSqr(be.getBlockPos().getCenter()) > SHOW_DISTANCE_SQR) return;

        Component text = Component.translatable("fx.minigolf.par_sign", be.getPar());
        poseStack.pushPose();
        // The label floats 2.3 blocks up and bobs by 0.04, with one cycle about every 63 ticks.
        poseStack.translate(0.5, 2.3 + 0.04 * Mth.sin(time * 0.1F), 0.5);
        poseStack.mulPose(mc.gameRenderer.getMainCamera().rotation());
        poseStack.scale(0.03F, -0.03F, 0.03F);
        float x = -font.width(text) / 2.0F;
        // The label is drawn at full brightness with a dark outline, so local light does not dim
        // it.
        font.drawInBatch8xOutline(text.getVisualOrderText(), x, 0.0F, 0xFFFFD040, 0xFF3A2400,
                poseStack.last().pose(), buffer, LightTexture.FULL_BRIGHT);
        poseStack.popPose();
    }

    private void renderFlag(GolfHoleBlockEntity be, float time, PoseStack poseStack,
                            MultiBufferSource buffer, int light) {
        // UVs come from the sprite so the strips stay within the flag's region of the shared block
        // atlas.
        TextureAtlasSprite cloth = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(CLOTH);
        VertexConsumer vc = buffer.getBuffer(
                RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));
        // The block state must have FACING here; there is no fallback as in the bumper renderer.
        Direction facing = be.getBlockState().getValue(GolfHoleBlock.FACING);
        // Phase offset derived from the position so neighbouring flags don't wave in sync.
        float seed = (be.getBlockPos().asLong() & 0xFF) * 0.37F;
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        PoseStack.Pose pose = poseStack.last();

        // The cloth starts 1/32 of a block out from the pole's centre line.
        final float root = 0.03125F;
        float u0 = cloth.getU0();
        float u1 = cloth.getU1();
        float v0 = cloth.getV0();
        float v1 = cloth.getV1();

        for (int i = 0; i < STRIPS; i++) {
            // a and b are the strip's edges as fractions of the flag length, 0.1 apart; the
            // matching x positions are 0.0625 blocks apart.
            float a = i / (float) STRIPS;
            float b = (i + 1) / (float) STRIPS;
            float xa = root + a * LENGTH;
            float xb = root + b * LENGTH;
            // Strips share edge fractions, so neighbouring quads get identical offsets and the
            // cloth has no gaps.
            float za = wave(time, a, seed);
            float zb = wave(time, b, seed);
            // Droop grows toward the free edge of the flag.
            float droopA = a * a * 0.06F;
            // At the free end (b = 1) the edges sit 0.06 lower; at the middle (0.5) they sit 0.015
            // lower.
            float droopB = b * b * 0.06F;
            float ua = u0 + (u1 - u0) * a;
            float ub = u0 + (u1 - u0) * b;
            // Shade ripples along the cloth with time.
            float shade = 0.82F + 0.18F * Mth.cos(time * 0.25F + seed - b * 5.0F);
            quad(vc, pose, xa, TOP - droopA, za, xb, TOP - droopB, zb, xb, BOTTOM - droopB, zb,
                    xa, BOTTOM - droopA, za, ua, v0, ub, v1, shade, light);
        }
        poseStack.popPose();
    }

    /** The cloth's swing off the pole line: growing with distance from the base, two wobbling
     *  harmonics so it reads as a ripple run down the flag rather than a hinge. */
    private static float wave(float time, float along, float seed) {
        // Sideways offset is zero at the pole (along = 0) and at most 0.07 blocks at the free end,
        // when both sines reach 1.
        return along * (0.05F * Mth.sin(time * 0.35F + seed - along * 6.0F)
                + 0.02F * Mth.sin(time * 0.9F + seed * 2.0F - along * 11.0F));
    }

    /** One strip of the flag as a quad. */
    private static void quad(VertexConsumer vc, PoseStack.Pose pose,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             float ua, float v0, float ub, float v1, float shade, int light) {
        // Corners run top-near, top-far, bottom-far, bottom-near, with u following the strip's
        // edge fractions and v the sprite's full height.
        vertex(vc, pose, x0, y0, z0, ua, v0, shade, light);
        vertex(vc, pose, x1, y1, z1, ub, v0, shade, light);
        vertex(vc, pose, x2, y2, z2, ub, v1, shade, light);
        vertex(vc, pose, x3, y3, z3, ua, v1, shade, light);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v, float shade, int light) {
        // The normal is fixed at +Z in the flag's local frame, so the wave does not change
        // lighting; only the shade colour varies.
        vc.addVertex(pose, x, y, z).setColor(shade, shade, shade, 1.0F).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0.0F, 0.0F, 1.0F);
    }

    /** Extends the box upward so the pole and flag above the block aren't culled. */
    @Override
    public AABB getRenderBoundingBox(GolfHoleBlockEntity be) {
        // The box is widened 0.7 sideways, then extended 2.5 upward, so it reaches 3.5 blocks
        // above the block's base.
        return new AABB(be.getBlockPos()).inflate(0.7, 0.0, 0.7).expandTowards(0.0, 2.5, 0.0);
    }
}
