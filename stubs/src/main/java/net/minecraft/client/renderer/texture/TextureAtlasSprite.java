// Stand-in for the host class net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite's place in its atlas, as UV bounds. */
public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final ResourceLocation name;
    private final float u0, u1, v0, v1;

    /**
     * The UV bounds are given directly here; the game's sprite works them out from its pixel
     * position in the atlas and the atlas size.
     */
    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.atlas = atlas;
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }

    public float getU(float fraction) {
        return u0 + (u1 - u0) * fraction;
    }

    public float getV(float fraction) {
        return v0 + (v1 - v0) * fraction;
    }

    @Override
    public String toString() {
        return "Sprite[" + name + " in " + atlas + " u " + u0 + ".." + u1 + " v " + v0 + ".." + v1 + "]";
    }
}
