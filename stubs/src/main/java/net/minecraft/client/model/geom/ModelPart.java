// Stand-in for the host class net.minecraft.client.model.geom.ModelPart (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** A baked model part: cubes in pixel units, a pose, and named children. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1f, yScale = 1f, zScale = 1f;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = 1f;
        yScale = 1f;
        zScale = 1f;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Self first, then each child's parts, depth first, in insertion order. */
    public Stream<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        collect(all);
        return all.stream();
    }

    private void collect(List<ModelPart> out) {
        out.add(this);
        for (ModelPart child : children.values()) child.collect(out);
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0f || yRot != 0f || zRot != 0f) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1f || yScale != 1f || zScale != 1f) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible) return;
        if (cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            PoseStack.Pose pose = poseStack.last();
            for (Cube cube : cubes) cube.emit(pose, buffer, packedLight, packedOverlay, color);
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    /** A box (pixel units, already grown by its deformation) with its six textured faces. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        private final float[][] faces; // per face: 4 x (x,y,z,u,v) + normal (3)

        /**
         * This stub's cube always builds its six faces with no mirror option, unlike the Minecraft
         * class, whose cube takes a mirror flag that flips its texture horizontally.
         */
        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, float texWidth, float texHeight) {
            minX = x - growX;
            minY = y - growY;
            minZ = z - growZ;
            maxX = x + w + growX;
            maxY = y + h + growY;
            maxZ = z + d + growZ;
            float u = texU, v = texV;
            float x0 = minX, y0 = minY, z0 = minZ, x1 = maxX, y1 = maxY, z1 = maxZ;
            faces = new float[][] {
                    face(texWidth, texHeight, u + d, v, u + d + w, v + d, 0, 1, 0,
                            x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1),          // up (top strip)
                    face(texWidth, texHeight, u + d + w, v, u + d + w + w, v + d, 0, -1, 0,
                            x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0),          // down
                    face(texWidth, texHeight, u, v + d, u + d, v + d + h, -1, 0, 0,
                            x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0),          // west
                    face(texWidth, texHeight, u + d, v + d, u + d + w, v + d + h, 0, 0, -1,
                            x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0),          // north
                    face(texWidth, texHeight, u + d + w, v + d, u + d + w + d, v + d + h, 1, 0, 0,
                            x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1),          // east
                    face(texWidth, texHeight, u + d + w + d, v + d, u + d + w + d + w, v + d + h, 0, 0, 1,
                            x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1)           // south
            };
        }

        private static float[] face(float tw, float th, float u0, float v0, float u1, float v1,
                                    float nx, float ny, float nz, float... corners) {
            float[] f = new float[23];
            float[][] uv = {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
            for (int i = 0; i < 4; i++) {
                f[i * 5] = corners[i * 3];
                f[i * 5 + 1] = corners[i * 3 + 1];
                f[i * 5 + 2] = corners[i * 3 + 2];
                f[i * 5 + 3] = uv[i][0] / tw;
                f[i * 5 + 4] = uv[i][1] / th;
            }
            f[20] = nx;
            f[21] = ny;
            f[22] = nz;
            return f;
        }

        void emit(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
            Vector3f p = new Vector3f();
            Vector3f n = new Vector3f();
            for (float[] f : faces) {
                pose.transformNormal(f[20], f[21], f[22], n);
                for (int i = 0; i < 4; i++) {
                    pose.transformPosition(f[i * 5] / 16.0F, f[i * 5 + 1] / 16.0F, f[i * 5 + 2] / 16.0F, p);
                    buffer.addVertex(p.x, p.y, p.z, color, f[i * 5 + 3], f[i * 5 + 4], overlay, light, n.x, n.y, n.z);
                }
            }
        }
    }
}
