// Stand-in for the host class net.minecraft.locale.Language (Minecraft/NeoForge are not available here).
package net.minecraft.locale;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Language {
    /**
     * Starts empty, so every key stays untranslated until loadMap, while the game's default
     * instance loads its built-in English translations.
     */
    private static volatile Language instance = fromMap(Map.of());

    public static Language getInstance() { return instance; }

    /** Replaces the current language with these translations (key -> pattern). */
    public static void loadMap(Map<String, String> entries) { instance = fromMap(entries); }

    private static Language fromMap(Map<String, String> entries) {
        Map<String, String> copy = Collections.unmodifiableMap(new HashMap<>(entries));
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return copy.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return copy.containsKey(key); }
        };
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);
}
