// Stand-in for the host class net.minecraft.client.renderer.texture.TextureAtlas (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * A 1024x1024 atlas of 16x16 sprites. Sprites are stitched on first request, in request order, into
 * the next free cell (slot 0 is the missing sprite).
 */
public class TextureAtlas {
    public static final int SIZE = 1024;
    public static final int CELL = 16;
    public static final ResourceLocation MISSING = ResourceLocation.fromNamespaceAndPath("minecraft", "missingno");
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        getSprite(MISSING);
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            int slot = sprites.size();
            int perRow = SIZE / CELL;
            if (slot >= perRow * perRow) return sprites.get(MISSING);
            float u0 = (slot % perRow) * CELL / (float) SIZE;
            float v0 = (slot / perRow) * CELL / (float) SIZE;
            return new TextureAtlasSprite(location, n, u0, u0 + CELL / (float) SIZE, v0, v0 + CELL / (float) SIZE);
        });
    }
}
