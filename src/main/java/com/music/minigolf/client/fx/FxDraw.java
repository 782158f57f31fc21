package com.music.minigolf.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * Immediate vertex-buffer emitter for textured FX quads taken from an {@link FxSheet}.
 */
public final class FxDraw {
    /**
     * Max block+sky light, for self-illuminated FX.
     */
    public static final int FULL_BRIGHT = 0x00F000F0;

    private FxDraw() {
    }

    /**
     * Additive-blend ({@code eyes} RT), for light-emitting FX.
     */
    public static VertexConsumer additive(MultiBufferSource buffer, FxSheet sheet) {
        return buffer.getBuffer(RenderType.eyes(sheet.texture()));
    }

    /**
     * Alpha-blend ({@code text} RT), for text and dim FX.
     */
    public static VertexConsumer alpha(MultiBufferSource buffer, FxSheet sheet) {
        return buffer.getBuffer(RenderType.text(sheet.texture()));
    }

    /**
     * Emits a textured quad as two opposite-side faces, so it shows from both sides;
     * {@code (cx/cy/cz)} is the center, {@code axX/axY/axZ} and {@code ayX/ayY/ayZ}
     * are the local X/Y half-extents, and {@code u0..v1} is the UV range within the cell.
     */
    public static void quad(VertexConsumer vc, PoseStack.Pose pose,
                            float cx, float cy, float cz,
                            float axX, float axY, float axZ,
                            float ayX, float ayY, float ayZ,
                            float u0, float v0, float u1, float v1,
                            float r, float g, float b, float a,
                            boolean additive, int light) {
        if (additive) { // Premultiply by alpha so additive rendering fades correctly.
            r *= a;
            g *= a;
            b *= a;
        }
        // Corners in order (+ax,-ay), (+ax,+ay), (-ax,+ay), (-ax,-ay). For center 0, ax=(1,0,0),
        // ay=(0,1,0) they are (1,-1), (1,1), (-1,1), (-1,-1). +ax maps to u1 and +ay to v0, so the
        // texture's top is on the +ay side.
        float x0 = cx + axX - ayX, y0 = cy + axY - ayY, z0 = cz + axZ - ayZ;
        float x1 = cx + axX + ayX, y1 = cy + axY + ayY, z1 = cz + axZ + ayZ;
        float x2 = cx - axX + ayX, y2 = cy - axY + ayY, z2 = cz - axZ + ayZ;
        float x3 = cx - axX - ayX, y3 = cy - axY - ayY, z3 = cz - axZ - ayZ;
        vertex(vc, pose, x0, y0, z0, u1, v1, r, g, b, a, light);
        vertex(vc, pose, x1, y1, z1, u1, v0, r, g, b, a, light);
        vertex(vc, pose, x2, y2, z2, u0, v0, r, g, b, a, light);
        vertex(vc, pose, x3, y3, z3, u0, v1, r, g, b, a, light);
        // The same four corners again in reverse order flip the winding, so each side of the quad
        // has one face that survives back-face culling.
        vertex(vc, pose, x3, y3, z3, u0, v1, r, g, b, a, light);
        vertex(vc, pose, x2, y2, z2, u0, v0, r, g, b, a, light);
        vertex(vc, pose, x1, y1, z1, u1, v0, r, g, b, a, light);
        vertex(vc, pose, x0, y0, z0, u1, v1, r, g, b, a, light);
    }

    /**
     * Emits a double-sided quad from four vertices given as {@code x,y,z,u,v}.
     */
    public static void quad4(VertexConsumer vc, PoseStack.Pose pose, float[][] p,
                             float r, float g, float b, float a, boolean additive, int light) {
        if (additive) {
            r *= a;
            g *= a;
            b *= a;
        }
        // p needs at least four rows of at least five floats (x, y, z, u, v), ordered around the
        // quad. The reverse pass below gives the back face.
        for (int i = 0; i < 4; i++) {
            vertex(vc, pose, p[i], r, g, b, a, light);
        }
        for (int i = 3; i >= 0; i--) {
            vertex(vc, pose, p[i], r, g, b, a, light);
        }
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float[] p,
                               float r, float g, float b, float a, int light) {
        vertex(vc, pose, p[0], p[1], p[2], p[3], p[4], r, g, b, a, light);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v,
                               float r, float g, float b, float a, int light) {
        vc.addVertex(pose, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0f, 1f, 0f);
    }

    // ---- Color unpacking (0xRRGGBB ints -> 0..1 floats) ----

    public static float red(int rgb) {
        // Bits 16..23; any alpha byte above them is masked off. 0xFF8000 gives red 1.0, green
        // about 0.502, blue 0.
        return ((rgb >> 16) & 0xFF) / 255f;
    }

    public static float green(int rgb) {
        return ((rgb >> 8) & 0xFF) / 255f;
    }

    public static float blue(int rgb) {
        return (rgb & 0xFF) / 255f;
    }
}
