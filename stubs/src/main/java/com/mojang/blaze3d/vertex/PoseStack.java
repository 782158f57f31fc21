// Stand-in for the host class com.mojang.blaze3d.vertex.PoseStack (Minecraft/NeoForge are not available here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A stack of model transforms (position matrix + normal matrix), computed with JOML. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0f || y < 0f || z < 0f) {
                p.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
            }
            return;
        }
        p.normal.scale(1f / x, 1f / y, 1f / z);
        p.trustedNormals = false;
    }

    public void mulPose(Quaternionf rotation) {
        Pose p = stack.getLast();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    public void pushPose() {
        stack.addLast(stack.getLast().copy());
    }

    public void popPose() {
        // Popping the base pose throws here, unlike Minecraft's PoseStack, whose popPose just
        // removes the last entry without checking for underflow.
        if (stack.size() <= 1) throw new IllegalStateException("PoseStack underflow: popPose without pushPose");
        stack.removeLast();
    }

    public Pose last() {
        return stack.getLast();
    }

    /** Number of pushed levels above the base (0 when balanced). */
    public int depth() {
        return stack.size() - 1;
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        boolean trustedNormals = true;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Pose copy() {
            Pose p = new Pose(new Matrix4f(pose), new Matrix3f(normal));
            p.trustedNormals = trustedNormals;
            return p;
        }

        public Vector3f transformNormal(float x, float y, float z, Vector3f dest) {
            Vector3f v = normal.transform(x, y, z, dest);
            return trustedNormals ? v : v.normalize();
        }

        public Vector3f transformPosition(float x, float y, float z, Vector3f dest) {
            return pose.transformPosition(x, y, z, dest);
        }
    }
}
