// Stand-in for the host class net.minecraft.client.model.geom.builders.CubeDeformation (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom.builders;

/** How far a box grows on every side (pixels), without changing its texture size. */
public class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0f);

    final float growX, growY, growZ;

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }
}
