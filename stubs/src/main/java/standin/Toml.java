// The example game on the host stand-in (not a host class).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Example-game helper, not a host class: reads the small TOML subset that neoforge.mods.toml and
 * config files use: comments, [table], [[array.of.tables]], dotted names, key = value with strings
 * ("..", '..', triple-quoted multi-line), integers, floats, booleans and (multi-line) arrays.
 */
public final class Toml {
    private final String src;
    private int pos;

    private Toml(String src) { this.src = src; }

    /** Parses the text into nested maps (tables), lists (arrays / arrays of tables) and values. */
    public static Map<String, Object> parse(String text) {
        return new Toml(text.replace("\r\n", "\n")).document();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> document() {
        Map<String, Object> root = new LinkedHashMap<>();
        Map<String, Object> current = root;
        while (true) {
            skipBlank();
            if (pos >= src.length()) return root;
            char c = src.charAt(pos);
            if (c == '[') {
                boolean array = src.startsWith("[[", pos);
                pos += array ? 2 : 1;
                int end = src.indexOf(array ? "]]" : "]", pos);
                if (end < 0) throw error("unclosed table header");
                List<String> path = splitKey(src.substring(pos, end));
                pos = end + (array ? 2 : 1);
                Map<String, Object> parent = root;
                for (int i = 0; i < path.size() - 1; i++) parent = child(parent, path.get(i));
                String last = path.get(path.size() - 1);
                if (array) {
                    List<Object> list = (List<Object>) parent.computeIfAbsent(last, k -> new ArrayList<>());
                    current = new LinkedHashMap<>();
                    list.add(current);
                } else {
                    current = child(parent, last);
                }
            } else {
                int eq = src.indexOf('=', pos);
                if (eq < 0) throw error("expected key = value");
                List<String> path = splitKey(src.substring(pos, eq));
                pos = eq + 1;
                Object value = value();
                Map<String, Object> t = current;
                for (int i = 0; i < path.size() - 1; i++) t = child(t, path.get(i));
                // A key set twice in the same table just replaces the earlier value here, while
                // the TOML standard rejects a duplicated key as invalid.
                t.put(path.get(path.size() - 1), value);
            }
            skipSpaces();
            if (pos < src.length() && src.charAt(pos) == '#') skipLine();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> child(Map<String, Object> parent, String key) {
        Object o = parent.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
        if (o instanceof List<?> l) return (Map<String, Object>) l.get(l.size() - 1);
        return (Map<String, Object>) o;
    }

    private static List<String> splitKey(String key) {
        List<String> out = new ArrayList<>();
        for (String part : key.trim().split("\\.")) {
            part = part.trim();
            if (part.length() >= 2 && (part.startsWith("\"") || part.startsWith("'"))) part = part.substring(1, part.length() - 1);
            out.add(part);
        }
        return out;
    }

    private Object value() {
        skipSpaces();
        if (pos >= src.length()) throw error("missing value");
        char c = src.charAt(pos);
        if (src.startsWith("\"\"\"", pos) || src.startsWith("'''", pos)) {
            String q = src.substring(pos, pos + 3);
            int end = src.indexOf(q, pos + 3);
            if (end < 0) throw error("unclosed string");
            String s = src.substring(pos + 3, end);
            pos = end + 3;
            if (s.startsWith("\n")) s = s.substring(1);
            return q.equals("\"\"\"") ? unescape(s) : s;
        }
        if (c == '"' || c == '\'') {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < src.length() && src.charAt(pos) != c) {
                char ch = src.charAt(pos++);
                if (ch == '\\' && c == '"' && pos < src.length()) { sb.append('\\'); ch = src.charAt(pos++); }
                sb.append(ch);
            }
            pos++;
            return c == '"' ? unescape(sb.toString()) : sb.toString();
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (true) {
                skipBlank();
                if (pos >= src.length()) throw error("unclosed array");
                if (src.charAt(pos) == ']') { pos++; return list; }
                list.add(value());
                skipBlank();
                if (pos < src.length() && src.charAt(pos) == ',') pos++;
            }
        }
        if (c == '{') {
            pos++;
            Map<String, Object> table = new LinkedHashMap<>();
            while (true) {
                skipSpaces();
                if (src.charAt(pos) == '}') { pos++; return table; }
                int eq = src.indexOf('=', pos);
                String key = splitKey(src.substring(pos, eq)).get(0);
                pos = eq + 1;
                table.put(key, value());
                skipSpaces();
                if (src.charAt(pos) == ',') pos++;
            }
        }
        int start = pos;
        while (pos < src.length() && ",]}#\n".indexOf(src.charAt(pos)) < 0) pos++;
        // TOML dates and times, 0x, 0o and 0b integers, and inf or nan are not read here: each
        // reaches Double.parseDouble, which rejects them, and ends as a "bad value" error.
        String word = src.substring(start, pos).trim().replace("_", "");
        if (word.equals("true") || word.equals("false")) return Boolean.parseBoolean(word);
        try {
            if (word.matches("[+-]?\\d+")) return Long.parseLong(word);
            return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            throw error("bad value '" + word + "'");
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { sb.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'u' -> { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                case '\n' -> { while (i + 1 < s.length() && Character.isWhitespace(s.charAt(i + 1))) i++; }
                default -> sb.append(n);
            }
        }
        return sb.toString();
    }

    private void skipSpaces() {
        while (pos < src.length() && (src.charAt(pos) == ' ' || src.charAt(pos) == '\t')) pos++;
    }

    private void skipLine() {
        while (pos < src.length() && src.charAt(pos) != '\n') pos++;
    }

    private void skipBlank() {
        while (pos < src.length()) {
            char c = src.charAt(pos);
            if (c == '#') skipLine();
            else if (Character.isWhitespace(c)) pos++;
            else return;
        }
    }

    private IllegalArgumentException error(String what) {
        int line = 1;
        for (int i = 0; i < Math.min(pos, src.length()); i++) if (src.charAt(i) == '\n') line++;
        return new IllegalArgumentException("TOML line " + line + ": " + what);
    }

    /** Writes one value in TOML syntax (strings quoted, lists in brackets). */
    public static String write(Object value) {
        if (value instanceof String s) return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        if (value instanceof List<?> l) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < l.size(); i++) sb.append(i == 0 ? "" : ", ").append(write(l.get(i)));
            return sb.append("]").toString();
        }
        return String.valueOf(value);
    }
}
