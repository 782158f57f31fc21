// Stand-in for the host class net.neoforged.fml.common.asm.enumextension.EnumProxy (Minecraft/NeoForge are not available here).
package net.neoforged.fml.common.asm.enumextension;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Holds the constructor arguments of an enum value a mod adds. The loader would add the value from
 * META-INF/enumextensions.json at class-load time; this stand-in adds it on the first
 * {@link #getValue()}: it finds the json entry whose "parameters" name this proxy's static field
 * (for the value's name; "EXTENSION_n" if none), allocates a new constant of the enum, gives it the
 * next ordinal, stores the arguments into the enum's instance fields in declaration order (the
 * extensible stand-in enums declare their fields in constructor-parameter order), and appends it to
 * the enum's values().
 */
public class EnumProxy<E extends Enum<E>> {
    private static int anonymous;
    private final Class<E> enumClass;
    private final List<Object> parameters;
    private volatile E value;

    public EnumProxy(Class<E> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = Arrays.asList(parameters.clone());
    }

    /**
     * Unlike NeoForge, where the loader adds the value while the enum class initializes, nothing
     * is added here until the first getValue call, so values() and valueOf lack the constant
     * before then.
     */
    public E getValue() {
        E v = value;
        if (v == null) {
            synchronized (this) {
                if (value == null) value = extend(enumClass, findName(), parameters);
                v = value;
            }
        }
        return v;
    }

    private String findName() {
        String internal = enumClass.getName().replace('.', '/');
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = EnumProxy.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources("META-INF/enumextensions.json");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject root = parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                    if (!root.has("entries")) continue;
                    for (JsonElement e : root.getAsJsonArray("entries")) {
                        JsonObject entry = e.getAsJsonObject();
                        if (!internal.equals(entry.get("enum").getAsString().replace('.', '/'))) continue;
                        JsonElement params = entry.get("parameters");
                        if (params == null || !params.isJsonObject()) continue;
                        JsonObject p = params.getAsJsonObject();
                        if (!p.has("class") || !p.has("field")) continue;
                        Class<?> owner = Class.forName(p.get("class").getAsString().replace('/', '.'), true, cl);
                        Field f = owner.getDeclaredField(p.get("field").getAsString());
                        f.setAccessible(true);
                        if (f.get(null) == this) return entry.get("name").getAsString();
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read META-INF/enumextensions.json for " + enumClass.getName(), e);
        }
        synchronized (EnumProxy.class) {
            return "EXTENSION_" + (anonymous++);
        }
    }

    /** Old-style parser call: works with every gson version that may be on the class path. */
    @SuppressWarnings("deprecation")
    private static JsonObject parse(java.io.Reader reader) {
        return new JsonParser().parse(reader).getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    static <E extends Enum<E>> E extend(Class<E> enumClass, String name, List<Object> args) {
        try {
            Field uf = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            uf.setAccessible(true);
            Object unsafe = uf.get(null);
            Class<?> uc = unsafe.getClass();
            Method allocate = uc.getMethod("allocateInstance", Class.class);
            Method offset = uc.getMethod("objectFieldOffset", Field.class);
            Method staticOffset = uc.getMethod("staticFieldOffset", Field.class);
            Method staticBase = uc.getMethod("staticFieldBase", Field.class);
            Method putObject = uc.getMethod("putObject", Object.class, long.class, Object.class);
            Method putInt = uc.getMethod("putInt", Object.class, long.class, int.class);
            Method putBoolean = uc.getMethod("putBoolean", Object.class, long.class, boolean.class);
            Method putFloat = uc.getMethod("putFloat", Object.class, long.class, float.class);
            Method putLong = uc.getMethod("putLong", Object.class, long.class, long.class);
            Method putDouble = uc.getMethod("putDouble", Object.class, long.class, double.class);

            E[] old = enumClass.getEnumConstants();
            for (E c : old) {
                if (c.name().equals(name)) return c;
            }
            // allocateInstance skips the enum's constructor, so its body and field initializers
            // never run for the new constant, unlike the loader, which builds the value by calling
            // that constructor.
            E created = (E) allocate.invoke(unsafe, enumClass);
            putObject.invoke(unsafe, created, offset.invoke(unsafe, Enum.class.getDeclaredField("name")), name);
            putInt.invoke(unsafe, created, offset.invoke(unsafe, Enum.class.getDeclaredField("ordinal")), old.length);

            List<Field> fields = new ArrayList<>();
            for (Field f : enumClass.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) fields.add(f);
            }
            // Instance fields past the argument count keep zero or null, and byte, short and char
            // fields throw, whereas a real constructor call takes any parameter types.
            if (fields.size() < args.size()) {
                throw new IllegalArgumentException(enumClass.getName() + " has " + fields.size()
                        + " fields for " + args.size() + " extension arguments");
            }
            for (int i = 0; i < args.size(); i++) {
                Field f = fields.get(i);
                Object a = args.get(i);
                long off = (long) offset.invoke(unsafe, f);
                Class<?> t = f.getType();
                if (t == boolean.class) putBoolean.invoke(unsafe, created, off, (Boolean) a);
                else if (t == int.class) putInt.invoke(unsafe, created, off, ((Number) a).intValue());
                else if (t == float.class) putFloat.invoke(unsafe, created, off, ((Number) a).floatValue());
                else if (t == long.class) putLong.invoke(unsafe, created, off, ((Number) a).longValue());
                else if (t == double.class) putDouble.invoke(unsafe, created, off, ((Number) a).doubleValue());
                else if (t.isPrimitive()) throw new IllegalArgumentException("Unsupported field type " + t);
                else if (a != null && !t.isInstance(a)) {
                    throw new IllegalArgumentException("Argument " + i + " (" + a.getClass().getName()
                            + ") does not fit field " + f.getName() + " of " + enumClass.getName());
                } else putObject.invoke(unsafe, created, off, a);
            }

            Field valuesField = null;
            for (Field f : enumClass.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.isSynthetic() && f.getType().isArray()
                        && f.getType().getComponentType() == enumClass) {
                    valuesField = f;
                }
            }
            // With no synthetic values array found, the new constant is returned but never joins
            // values(), which differs from a value the loader adds.
            if (valuesField != null) {
                E[] grown = Arrays.copyOf(old, old.length + 1);
                grown[old.length] = created;
                putObject.invoke(unsafe, staticBase.invoke(unsafe, valuesField), staticOffset.invoke(unsafe, valuesField), grown);
                // Class caches the constants; clear the cache so valueOf/getEnumConstants see the new one.
                for (String cache : new String[] {"enumConstants", "enumConstantDirectory"}) {
                    try {
                        Field cf = Class.class.getDeclaredField(cache);
                        putObject.invoke(unsafe, enumClass, offset.invoke(unsafe, cf), null);
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                        // not cached under this name on this JVM
                    }
                }
            }
            return created;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot add enum value " + name + " to " + enumClass.getName(), e);
        }
    }
}
