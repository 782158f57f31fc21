// Stand-in for the host class net.minecraft.network.chat.Component (Minecraft/NeoForge are not available here).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    @Override String getString();

    /** Sibling components appended after this one's own contents. */
    List<Component> getSiblings();

    default FormattedCharSequence getVisualOrderText() {
        String s = getString();
        return () -> s;
    }

    default MutableComponent copy() { return MutableComponent.copyOf(this); }

    static MutableComponent literal(String text) { return MutableComponent.literal(text); }

    static MutableComponent empty() { return MutableComponent.literal(""); }

    static MutableComponent translatable(String key) { return MutableComponent.translatable(key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.translatable(key, args); }

    static Component nullToEmpty(String text) { return text == null ? empty() : literal(text); }
}
