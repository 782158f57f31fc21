// Stand-in for the host class net.minecraft.client.gui.GuiGraphics (Minecraft/NeoForge are not available here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

/** A GUI canvas of a given scaled size that records fills and strings (with the current layer name). */
public class GuiGraphics {
    public record Fill(String layer, int x1, int y1, int x2, int y2, int color) {
        public int width() { return x2 - x1; }
        public int height() { return y2 - y1; }

        @Override
        public String toString() {
            return String.format("fill [%d,%d..%d,%d] %dx%d #%08X", x1, y1, x2, y2, width(), height(), color);
        }
    }

    public record Text(String layer, String text, int x, int y, int color, boolean shadow) {
        @Override
        public String toString() {
            return String.format("text \"%s\" at %d,%d #%08X%s", text, x, y, color, shadow ? " shadow" : "");
        }
    }

    private final int width, height;
    private final PoseStack pose = new PoseStack();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private String layer = "-";

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        // Nothing is drawn in this stub: the fill is only recorded with the current layer, whereas
        // the game emits a quad into its GUI buffer.
        fills.add(new Fill(layer, x1, y1, x2, y2, color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        int c = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        texts.add(new Text(layer, text, x, y, c, dropShadow));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public List<Fill> fills() {
        return Collections.unmodifiableList(fills);
    }

    public List<Text> texts() {
        return Collections.unmodifiableList(texts);
    }
}
