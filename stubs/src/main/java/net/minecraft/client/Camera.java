// Stand-in for the host class net.minecraft.client.Camera (Minecraft/NeoForge are not available here).
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The view point: position, yaw/pitch and the matching rotation. {@code setup} places it at the
 * entity's interpolated eyes, or (detached) up to 4 blocks behind them, stopping short of blocks.
 * The mod's CameraMixin would run at the end of setup; mixins are not applied here.
 */
public class Camera {
    private static final float MAX_ZOOM = 4.0F;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.PI, 0f, 0f);
    private boolean detached;
    private BlockGetter level;
    private Entity entity;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        setPosition(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
        if (detached) move(-getMaxZoom(MAX_ZOOM), 0f, 0f);
    }

    /** Distance the camera can back off (up to max) before a block is in the way. */
    private float getMaxZoom(float max) {
        Vector3f f = getLookVector();
        Vec3 to = position.add(-f.x * max, -f.y * max, -f.z * max);
        if (level == null) return max;
        BlockHitResult hit = level.clip(new ClipContext(position, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
        if (hit == null || hit.getType() == HitResult.Type.MISS) return max;
        return (float) Math.max(0.0, hit.getLocation().distanceTo(position) - 0.1);
    }

    /** Moves along the camera's own axes: forward, up, left. */
    protected void move(float forward, float up, float left) {
        Vector3f v = new Vector3f(left, up, -forward).rotate(rotation);
        setPosition(position.x + v.x, position.y + v.y, position.z + v.z);
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
    }

    protected void setPosition(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    /** Unit vector the camera looks along. */
    public Vector3f getLookVector() {
        return new Vector3f(0f, 0f, -1f).rotate(rotation);
    }

    public boolean isDetached() {
        return detached;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return String.format("Camera[%.2f,%.2f,%.2f yaw %.1f pitch %.1f%s]", position.x, position.y, position.z,
                yRot, xRot, detached ? " detached" : "");
    }
}
