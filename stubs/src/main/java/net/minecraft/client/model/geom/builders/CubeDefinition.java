// Stand-in for the host class net.minecraft.client.model.geom.builders.CubeDefinition (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** One box of a CubeListBuilder: texture corner, origin, size and growth. */
public final class CubeDefinition {
    public final int texU, texV;
    public final float x, y, z, width, height, depth;
    public final CubeDeformation grow;

    CubeDefinition(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                   CubeDeformation grow) {
        this.texU = texU;
        this.texV = texV;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.grow = grow;
    }

    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, x, y, z, width, height, depth,
                grow.growX, grow.growY, grow.growZ, texWidth, texHeight);
    }
}
