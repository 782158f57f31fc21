// Stand-in for the host class net.minecraft.client.renderer.RenderType (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * A named draw state (shader + texture + primitive mode). Factories memoize per (name, texture),
 * so equal calls return the same instance.
 */
public class RenderType {
    public enum Mode {
        LINES(2), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }

    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;
    private final Mode mode;
    private final boolean translucent;

    protected RenderType(String name, ResourceLocation texture, Mode mode, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.mode = mode;
        this.translucent = translucent;
    }

    private static RenderType of(String name, ResourceLocation texture, Mode mode, boolean translucent) {
        String key = name + "|" + texture;
        return CACHE.computeIfAbsent(key, k -> new RenderType(name, texture, mode, translucent));
    }

    public static RenderType lines() { return of("lines", null, Mode.LINES, true); }
    public static RenderType entityCutout(ResourceLocation t) { return of("entity_cutout", Objects.requireNonNull(t), Mode.QUADS, false); }
    public static RenderType entityCutoutNoCull(ResourceLocation t) { return of("entity_cutout_no_cull", Objects.requireNonNull(t), Mode.QUADS, false); }
    public static RenderType entityTranslucent(ResourceLocation t) { return of("entity_translucent", Objects.requireNonNull(t), Mode.QUADS, true); }
    public static RenderType itemEntityTranslucentCull(ResourceLocation t) { return of("item_entity_translucent_cull", Objects.requireNonNull(t), Mode.QUADS, true); }
    public static RenderType eyes(ResourceLocation t) { return of("eyes", Objects.requireNonNull(t), Mode.QUADS, true); }
    public static RenderType text(ResourceLocation t) { return of("text", Objects.requireNonNull(t), Mode.QUADS, true); }
    public static RenderType textSeeThrough(ResourceLocation t) { return of("text_see_through", Objects.requireNonNull(t), Mode.QUADS, true); }
    public static RenderType textPolygonOffset(ResourceLocation t) { return of("text_polygon_offset", Objects.requireNonNull(t), Mode.QUADS, true); }

    public Mode mode() { return mode; }

    /**
     * Whether the client keeps a buffer of its own for this type (terrain layers and the block-sheet
     * types). Other types share one buffer: asking for another shared type ends the previous batch.
     */
    public boolean hasFixedBuffer() {
        switch (name) {
            case "solid": case "cutout": case "cutout_mipped": case "translucent": case "tripwire":
                return true;
            case "entity_solid": case "entity_cutout": case "item_entity_translucent_cull":
                return texture != null && texture.getPath().equals("textures/atlas/blocks.png");
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
