// Stand-in for the host class net.minecraft.network.chat.Component (Minecraft/NeoForge are not available here).
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    @Override String getString();

    /**
     * Returns only the plain string and drops styles, while the game builds this through
     * Language.getVisualOrder.
     */
    default FormattedCharSequence getVisualOrderText() {
        String s = getString();
        return () -> s;
    }

    static MutableComponent literal(String text) { return MutableComponent.literal(text); }

    static MutableComponent empty() { return MutableComponent.literal(""); }

    static MutableComponent translatable(String key) { return MutableComponent.translatable(key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.translatable(key, args); }
}
