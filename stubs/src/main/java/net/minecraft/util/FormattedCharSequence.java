// Stand-in for the host class net.minecraft.util.FormattedCharSequence (Minecraft/NeoForge are not available here).
package net.minecraft.util;

/** Text laid out for drawing; here the plain characters it shows. */
@FunctionalInterface
public interface FormattedCharSequence {
    String getText();
}
