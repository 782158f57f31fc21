// Stand-in for the host class net.minecraft.network.chat.FormattedText (Minecraft/NeoForge are not available here).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
