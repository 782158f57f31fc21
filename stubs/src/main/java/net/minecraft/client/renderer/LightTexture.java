// Stand-in for the host class net.minecraft.client.renderer.LightTexture (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer;

/** Packs block and sky light (0-15 each) into the int renderers pass around. */
public final class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
