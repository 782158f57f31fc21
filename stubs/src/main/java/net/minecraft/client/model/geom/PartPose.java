// Stand-in for the host class net.minecraft.client.model.geom.PartPose (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom;

/** Initial offset (pixels) and rotation (radians) of a model part. */
public final class PartPose {
    public static final PartPose ZERO = new PartPose(0f, 0f, 0f, 0f, 0f, 0f);

    public final float x, y, z, xRot, yRot, zRot;

    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z, 0f, 0f, 0f);
    }

    public static PartPose rotation(float xRot, float yRot, float zRot) {
        return new PartPose(0f, 0f, 0f, xRot, yRot, zRot);
    }

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }

    @Override
    public String toString() {
        return "PartPose[" + x + "," + y + "," + z + " rot " + xRot + "," + yRot + "," + zRot + "]";
    }
}
