// Stand-in for the host class net.minecraft.network.chat.MutableComponent (Minecraft/NeoForge are not available here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Literal text or a translation key with arguments, plus formats and siblings. */
public class MutableComponent implements Component {
    /**
     * Also accepts %d, while the game's translations handle only %s, %n$s and %%; any other
     * conversion makes the game show the raw pattern.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) { return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]); }

    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, Objects.requireNonNull(key), args.clone()); }

    public MutableComponent withStyle(ChatFormatting format) {
        if (format == ChatFormatting.RESET) formats.clear();
        else {
            if (format.isColor()) formats.removeIf(ChatFormatting::isColor);
            if (!formats.contains(format)) formats.add(format);
        }
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) withStyle(f);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : resolve());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    /** The translated text with %s / %n$s / %d replaced by the arguments; the key itself when untranslated. */
    private String resolve() {
        Language lang = Language.getInstance();
        if (!lang.has(key)) return key;
        String pattern = lang.getOrDefault(key);
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0, last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) { out.append('%'); continue; }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) {
                Object a = args[index];
                out.append(a instanceof Component c ? c.getString() : String.valueOf(a));
            } else {
                // Keeps only this placeholder as written, while the game shows the whole
                // untranslated pattern when an index is past the arguments.
                out.append(m.group());
            }
        }
        out.append(pattern.substring(last));
        return out.toString();
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && Objects.equals(literal, m.literal) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && formats.equals(m.formats) && siblings.equals(m.siblings));
    }

    @Override public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), formats, siblings); }

    @Override public String toString() {
        return (literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
                + (formats.isEmpty() ? "" : formats.stream().map(ChatFormatting::getName).toList()) + (siblings.isEmpty() ? "" : "+" + siblings);
    }
}
