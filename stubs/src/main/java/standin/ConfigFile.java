// The example game on the host stand-in (not a host class).
package standin;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The example game's config files (not a host class): each config the mod registered is read from
 * configDir/&lt;file name&gt; (e.g. config/minigolf-common.toml: key = value under [section]) into its
 * ModConfigSpec values; the file is (re)written with defaults and comments when absent or incomplete.
 */
public final class ConfigFile {
    private final ModContainer container;
    private final Path dir;

    public ConfigFile(ModContainer container, Path dir) {
        this.container = container;
        this.dir = dir;
    }

    public Path path(ModConfig c) {
        return dir.resolve(c.getFileName());
    }

    /** Reads every registered config (writing the file when it is absent, or missing keys, or had invalid values). */
    public void load() {
        for (ModConfig c : container.getConfigs()) {
            ModConfigSpec spec = c.getSpec();
            spec.resetToDefaults();
            Path file = path(c);
            boolean rewrite = true;
            if (Files.exists(file)) {
                try {
                    Map<String, Object> toml = Toml.parse(Files.readString(file, StandardCharsets.UTF_8));
                    rewrite = false;
                    for (ModConfigSpec.ConfigValue<?> v : spec.getValues()) {
                        Object raw = lookup(toml, v.getPath());
                        if (raw == null || !v.isValid(raw)) rewrite = true;
                        if (raw != null) setRaw(v, raw);
                    }
                } catch (IOException | RuntimeException e) {
                    System.err.println("config " + file + " unreadable (" + e.getMessage() + "); writing defaults");
                    spec.resetToDefaults();
                    rewrite = true;
                }
            }
            if (rewrite) write(c);
        }
    }

    /** Sets a value (path "section.key", or just "key" when unique) from its TOML text and writes the file. */
    public String set(String key, String text) {
        for (ModConfig c : container.getConfigs()) {
            ModConfigSpec.ConfigValue<?> v = find(c.getSpec(), key);
            if (v == null) continue;
            Object raw;
            if (v.getDefault() instanceof String && !text.startsWith("\"") && !text.startsWith("'")) raw = text;
            else raw = Toml.parse("v = " + text).get("v");
            if (!v.isValid(raw) && !(raw instanceof Number && v.getDefault() instanceof Number))
                throw new IllegalArgumentException("invalid value for " + String.join(".", v.getPath()) + ": " + text);
            setRaw(v, raw);
            write(c);
            return String.join(".", v.getPath()) + " = " + Toml.write(v.get());
        }
        throw new IllegalArgumentException("no config value " + key);
    }

    /** Every value back to its default; the files are rewritten. */
    public void reset() {
        for (ModConfig c : container.getConfigs()) {
            c.getSpec().resetToDefaults();
            write(c);
        }
    }

    /** "section.key = value" for every value. */
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        for (ModConfig c : container.getConfigs())
            for (ModConfigSpec.ConfigValue<?> v : c.getSpec().getValues()) out.add(String.join(".", v.getPath()) + " = " + Toml.write(v.get()));
        return out;
    }

    private static ModConfigSpec.ConfigValue<?> find(ModConfigSpec spec, String key) {
        ModConfigSpec.ConfigValue<?> v = spec.get(List.of(key.split("\\.")));
        if (v != null) return v;
        ModConfigSpec.ConfigValue<?> found = null;
        for (ModConfigSpec.ConfigValue<?> c : spec.getValues()) {
            if (c.getPath().get(c.getPath().size() - 1).equals(key)) {
                if (found != null) throw new IllegalArgumentException("config key " + key + " is ambiguous; use section.key");
                found = c;
            }
        }
        return found;
    }

    private static <T> void setRaw(ModConfigSpec.ConfigValue<T> v, Object raw) {
        v.set(v.correct(raw));
    }

    @SuppressWarnings("unchecked")
    private static Object lookup(Map<String, Object> toml, List<String> path) {
        Object o = toml;
        for (String p : path) {
            if (!(o instanceof Map)) return null;
            o = ((Map<String, Object>) o).get(p);
        }
        return o;
    }

    /** A TOML key: bare when it can be, else quoted. */
    private static String key(String k) {
        return k.matches("[A-Za-z0-9_-]+") ? k : Toml.write(k);
    }

    /** Writes the file: root values, then each [section] with its comment, each value with comment and range. */
    public void write(ModConfig c) {
        ModConfigSpec spec = c.getSpec();
        Map<List<String>, List<ModConfigSpec.ConfigValue<?>>> sections = new LinkedHashMap<>();
        sections.put(List.of(), new ArrayList<>());
        for (ModConfigSpec.ConfigValue<?> v : spec.getValues())
            sections.computeIfAbsent(v.getPath().subList(0, v.getPath().size() - 1), k -> new ArrayList<>()).add(v);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<List<String>, List<ModConfigSpec.ConfigValue<?>>> s : sections.entrySet()) {
            String indent = s.getKey().isEmpty() ? "" : "\t";
            if (!s.getKey().isEmpty()) {
                if (sb.length() > 0) sb.append('\n');
                for (String line : spec.getSectionComments().getOrDefault(s.getKey(), List.of())) sb.append("# ").append(line).append('\n');
                sb.append('[').append(String.join(".", s.getKey().stream().map(ConfigFile::key).toList())).append("]\n");
            }
            for (ModConfigSpec.ConfigValue<?> v : s.getValue()) {
                for (String line : v.getComment()) sb.append(indent).append("# ").append(line).append('\n');
                if (v instanceof ModConfigSpec.NumberValue<?> n) sb.append(indent).append("# Range: ").append(n.getRange()).append('\n');
                sb.append(indent).append("# Default: ").append(Toml.write(v.getDefault())).append('\n');
                sb.append(indent).append(key(v.getPath().get(v.getPath().size() - 1))).append(" = ").append(Toml.write(v.get())).append("\n\n");
            }
        }
        try {
            Files.createDirectories(path(c).toAbsolutePath().getParent());
            Files.writeString(path(c), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write " + path(c), e);
        }
    }
}
