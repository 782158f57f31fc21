// Stand-in for the host class net.minecraft.client.gui.Font (Minecraft/NeoForge are not available here).
package net.minecraft.client.gui;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import standin.client.TextDraw;

/**
 * A fixed-width bitmap font: 9 px lines, 6 px a character. Drawing emits one quad per visible glyph
 * (plus shadow / outline / background quads) into the text render type, and records the text on a
 * recording buffer source.
 */
public class Font {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.fromNamespaceAndPath("minecraft", "default/0");
    public final int lineHeight = 9;

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }

    /** Advance in pixels of one character: 6 for every printable one. */
    public static int charWidth(int cp) {
        // Every code point from 32 up advances 6 px in this stub; the game's font gives each glyph
        // its own advance, so narrow letters take less room than wide ones.
        return cp < 32 ? 0 : 6;
    }

    public int width(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\u00a7' && i < text.length()) { // formatting code: skip it and its letter
                i += Character.charCount(text.codePointAt(i));
                continue;
            }
            w += charWidth(cp);
        }
        return w;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    private static int adjustColor(int color) {
        return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
    }

    private static RenderType typeFor(DisplayMode mode) {
        return switch (mode) {
            case NORMAL -> RenderType.text(DEFAULT_FONT);
            case SEE_THROUGH -> RenderType.textSeeThrough(DEFAULT_FONT);
            case POLYGON_OFFSET -> RenderType.textPolygonOffset(DEFAULT_FONT);
        };
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        color = adjustColor(color);
        // Formatting codes are dropped here and the whole string is drawn in the base colour; the
        // game's font applies those codes to the text that follows them instead.
        String plain = strip(text);
        VertexConsumer vc = buffer.getBuffer(typeFor(mode));
        if (backgroundColor >>> 24 != 0) {
            quad(vc, pose, x - 1f, y - 1f, x + width(plain), y + lineHeight, 0.01f, backgroundColor, packedLight, 0f, 0f, 1f, 1f);
        }
        if (dropShadow) glyphs(vc, pose, plain, x + 1f, y + 1f, shadowColor(color), packedLight, 0.03f);
        float end = glyphs(vc, pose, plain, x, y, color, packedLight, 0f);
        record(buffer, plain, x, y, color, 0, mode.name(), backgroundColor, pose);
        return (int) end + (dropShadow ? 1 : 0);
    }

    public int drawInBatch(FormattedText text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        // Styles carried by the text are lost in this stub, which draws only the plain string.
        return drawInBatch(text.getString(), x, y, color, dropShadow, pose, buffer, mode, backgroundColor, packedLight);
    }

    /** The text in outlineColor at the eight neighbouring pixel offsets, then the text on top. */
    public void drawInBatch8xOutline(FormattedCharSequence text, float x, float y, int color, int outlineColor,
                                     Matrix4f pose, MultiBufferSource buffer, int packedLight) {
        String plain = strip(text.getText());
        int outline = adjustColor(outlineColor);
        int main = adjustColor(color);
        VertexConsumer vc = buffer.getBuffer(RenderType.text(DEFAULT_FONT));
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) glyphs(vc, pose, plain, x + dx, y + dy, outline, packedLight, 0f);
            }
        }
        VertexConsumer top = buffer.getBuffer(RenderType.textPolygonOffset(DEFAULT_FONT));
        glyphs(top, pose, plain, x, y, main, packedLight, 0f);
        record(buffer, plain, x, y, main, outline, "OUTLINE", 0, pose);
    }

    private static String strip(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static int shadowColor(int color) {
        int a = color >>> 24;
        int r = (color >> 16 & 0xFF) / 4, g = (color >> 8 & 0xFF) / 4, b = (color & 0xFF) / 4;
        return a << 24 | r << 16 | g << 8 | b;
    }

    private float glyphs(VertexConsumer vc, Matrix4f pose, String text, float x, float y, int color, int light, float z) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            int w = charWidth(cp);
            if (!Character.isWhitespace(cp) && w > 0) {
                float u0 = (cp & 15) / 16f, v0 = (cp >> 4 & 15) / 16f;
                quad(vc, pose, x, y, x + w - 1, y + 8, z, color, light, u0, v0, u0 + 1 / 16f, v0 + 1 / 16f);
            }
            x += w;
        }
        return x;
    }

    private static void quad(VertexConsumer vc, Matrix4f pose, float x0, float y0, float x1, float y1, float z,
                             int color, int light, float u0, float v0, float u1, float v1) {
        vc.addVertex(pose, x0, y0, z).setColor(color).setUv(u0, v0).setLight(light);
        vc.addVertex(pose, x0, y1, z).setColor(color).setUv(u0, v1).setLight(light);
        vc.addVertex(pose, x1, y1, z).setColor(color).setUv(u1, v1).setLight(light);
        vc.addVertex(pose, x1, y0, z).setColor(color).setUv(u1, v0).setLight(light);
    }

    private void record(MultiBufferSource buffer, String text, float x, float y, int color, int outline,
                        String mode, int bg, Matrix4f pose) {
        if (buffer instanceof MultiBufferSource.BufferSource src) {
            Vector3f at = pose.transformPosition(x, y, 0f, new Vector3f());
            src.recordText(new TextDraw(src.owner(), text, color, outline, mode, bg, at.x, at.y, at.z));
        }
    }
}
