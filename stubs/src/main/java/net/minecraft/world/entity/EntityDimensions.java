// Stand-in for the host class net.minecraft.world.entity.EntityDimensions (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Width/height of an entity's box (centred on x/z, standing on y) and its eye height. */
public record EntityDimensions(float width, float height, float eyeHeight) {
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85F); }

    public EntityDimensions withEyeHeight(float eyeHeight) { return new EntityDimensions(width, height, eyeHeight); }

    public AABB makeBoundingBox(double x, double y, double z) {
        double h = width / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + height, z + h);
    }
}
