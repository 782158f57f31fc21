// Stand-in for the host class net.minecraft.ChatFormatting (Minecraft/NeoForge are not available here).
package net.minecraft;

import net.minecraft.util.StringRepresentable;

/**
 * Only nine of Minecraft's formatting codes exist here; BOLD, AQUA and the rest are absent.
 */
public enum ChatFormatting implements StringRepresentable {
    GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), GREEN('a', 0x55FF55),
    RED('c', 0xFF5555), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF), ITALIC('o', null), RESET('r', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() { return color != null; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }
    @Override public String toString() { return "\u00a7" + code; }
}
