// Stand-in for the host class net.minecraft.locale.Language (Minecraft/NeoForge are not available here).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Language {
    private static volatile Language instance = fromMap(Map.of());

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    /** Replaces the current language with these translations (key -> pattern). */
    public static void loadMap(Map<String, String> entries) { instance = fromMap(entries); }

    /** Loads a lang json object ({"key": "text", ...}) and makes it the current language. */
    public static void loadJson(InputStream in) {
        JsonObject obj = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
        loadMap(map);
    }

    private static Language fromMap(Map<String, String> entries) {
        Map<String, String> copy = Collections.unmodifiableMap(new HashMap<>(entries));
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return copy.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return copy.containsKey(key); }
            @Override public Map<String, String> entries() { return copy; }
        };
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    /** All translations of this language. */
    public abstract Map<String, String> entries();
}
