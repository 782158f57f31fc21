/*
 * Builds a golf ball as a latitude-longitude sphere and writes it straight into vertex consumers
 * each frame, with no cached geometry. render draws two concentric spheres through sphere(), which
 * walks a grid of RINGS by SEGMENTS quads and hands each corner to vertex(), where the spherical
 * angles become a position and a normal. The mesh is centred on the origin of the caller's current
 * pose, so callers translate and rotate before calling render.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Procedural UV-sphere shared by every golf ball render. A white shell is drawn first, then a
 * slightly larger translucent stripe layer tinted with the given colour.
 */
public final class BallMesh {

    /** Ball radius in blocks. */
    public static final float RADIUS = 0.1F;

    private static final ResourceLocation SHELL = ResourceLocation.fromNamespaceAndPath(
            "minigolf", "textures/entity/golf_ball.png");
    private static final ResourceLocation STRIPE = ResourceLocation.fromNamespaceAndPath(
            "minigolf", "textures/entity/golf_ball_stripe.png");

    /**
     * With 20 segments and 14 rings each sphere is 280 quads (1120 vertices), and render emits two
     * spheres per ball.
     */
    private static final int SEGMENTS = 20;
    private static final int RINGS = 14;

    private BallMesh() {}

    public static void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                              int stripeColor) {
        sphere(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(SHELL)), packedLight, RADIUS, 0xFFFFFFFF);
        // The stripe layer is 1.004 times the shell's radius so it sits just outside the shell
        // instead of fighting it for depth; OR-ing in 0xFF000000 forces full vertex alpha, so any
        // see-through parts come from the stripe texture's own alpha.
        sphere(poseStack, buffer.getBuffer(RenderType.entityTranslucent(STRIPE)), packedLight, RADIUS * 1.004F, 0xFF000000 | stripeColor);
    }

    private static void sphere(PoseStack poseStack, VertexConsumer vc, int light, float radius, int argb) {
        PoseStack.Pose pose = poseStack.last();
        for (int ring = 0; ring < RINGS; ring++) {
            // Theta runs from 0 at the top pole (cos = 1, so +y) to PI at the bottom; ring 0
            // covers 0 to PI/14.
            double t1 = ring * Math.PI / RINGS;
            double t2 = (ring + 1) * Math.PI / RINGS;
            for (int seg = 0; seg < SEGMENTS; seg++) {
                double p1 = seg * 2 * Math.PI / SEGMENTS;
                double p2 = (seg + 1) * 2 * Math.PI / SEGMENTS;
                // Texture coordinates map the grid linearly, so segment 5 covers u 0.25 to 0.30
                // and ring 7 starts at v 0.5.
                float u1 = seg / (float) SEGMENTS;
                float u2 = (seg + 1) / (float) SEGMENTS;
                float v1 = ring / (float) RINGS;
                float v2 = (ring + 1) / (float) RINGS;
                // The four corners go round the cell in order (t1,p1), (t1,p2), (t2,p2), (t2,p1);
                // on the polar rings two of them coincide, so those quads collapse to triangles.
                vertex(vc, pose, t1, p1, radius, u1, v1, light, argb);
                vertex(vc, pose, t1, p2, radius, u2, v1, light, argb);
                vertex(vc, pose, t2, p2, radius, u2, v2, light, argb);
                vertex(vc, pose, t2, p1, radius, u1, v2, light, argb);
            }
        }
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, double theta, double phi,
                               float radius, float u, float v, int light, int argb) {
        // This is a unit vector on the sphere, used unchanged as the normal and scaled by radius
        // for the position.
        float nx = (float) (Math.sin(theta) * Math.cos(phi));
        float ny = (float) Math.cos(theta);
        float nz = (float) (Math.sin(theta) * Math.sin(phi));
        vc.addVertex(pose, nx * radius, ny * radius, nz * radius)
                .setColor(argb).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(pose, nx, ny, nz);
    }
}
