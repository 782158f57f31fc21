// Stand-in for the host class com.mojang.blaze3d.vertex.VertexConsumer (Minecraft/NeoForge are not available here).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Fluent vertex sink: addVertex starts a vertex, the setters fill its elements. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(pose.pose(), x, y, z);
    }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    default VertexConsumer setOverlay(int overlay) {
        return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int light) {
        return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.transformNormal(x, y, z, new Vector3f());
        return setNormal(n.x, n.y, n.z);
    }

    default void addVertex(float x, float y, float z, int argb, float u, float v, int overlay, int light,
                           float nx, float ny, float nz) {
        addVertex(x, y, z);
        setColor(argb);
        setUv(u, v);
        setOverlay(overlay);
        setLight(light);
        setNormal(nx, ny, nz);
    }
}
