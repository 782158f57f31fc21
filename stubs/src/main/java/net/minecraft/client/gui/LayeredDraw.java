// Stand-in for the host class net.minecraft.client.gui.LayeredDraw (Minecraft/NeoForge are not available here).
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** An ordered stack of GUI layers, drawn bottom to top. */
public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
