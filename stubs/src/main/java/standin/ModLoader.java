// The example game on the host stand-in (not a host class).
package standin;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * Example-game helper, not a host class: finds and constructs the mod as FML does. Reads
 * META-INF/neoforge.mods.toml from the classpath, finds the {@code @Mod} class and the mod's
 * {@code @EventBusSubscriber} classes by scanning the classpath roots (directories, and jars that
 * hold a mods.toml), builds the mod with its bus and container and registers the subscribers on
 * their bus for the client side (the example is a single-player client).
 */
public final class ModLoader {
    public static final Dist SIDE = Dist.CLIENT;

    public final Map<String, Object> modsToml;
    public final String modId;
    public final IEventBus modBus;
    public final ModContainer container;
    public final Class<?> modClass;
    public Object mod;
    /** Every @EventBusSubscriber class of the mod, with the bus it went on ("mod"/"game") or "skipped (side)". */
    public final Map<Class<?>, String> subscribers = new java.util.LinkedHashMap<>();
    private final ClassLoader loader;

    @SuppressWarnings("unchecked")
    ModLoader(ClassLoader loader) throws IOException {
        this.loader = loader;
        URL toml = loader.getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("META-INF/neoforge.mods.toml is not on the classpath");
        try (InputStream in = toml.openStream()) {
            modsToml = Toml.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        List<Object> mods = (List<Object>) modsToml.get("mods");
        if (mods == null || mods.isEmpty()) throw new IllegalStateException("mods.toml has no [[mods]] entry");
        // Only the first [[mods]] entry is read, and only that one mod is built; FML loads every
        // mod the file lists.
        modId = (String) ((Map<String, Object>) mods.get(0)).get("modId");
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modId);

        Class<?> found = null;
        List<String[]> candidates = new ArrayList<>(); // {root, className}
        for (Path root : roots(toml)) scan(root, candidates);
        List<Class<?>> subs = new ArrayList<>();
        for (String[] c : candidates) {
            Class<?> cls;
            try {
                cls = Class.forName(c[1], false, loader);
            } catch (Throwable t) {
                System.err.println("[standin] cannot load " + c[1] + " (" + t + "); skipped");
                continue;
            }
            Mod m = cls.getAnnotation(Mod.class);
            if (m != null && m.value().equals(modId)) found = cls;
            EventBusSubscriber s = cls.getAnnotation(EventBusSubscriber.class);
            if (s != null && (s.modid().isEmpty() || s.modid().equals(modId))) subs.add(cls);
        }
        if (found == null) throw new IllegalStateException("no @Mod(\"" + modId + "\") class found on the classpath");
        modClass = found;
        subs.sort((a, b) -> a.getName().compareTo(b.getName()));
        for (Class<?> s : subs) subscribers.put(s, "");
    }

    /** Builds the @Mod class (constructor taking any of IEventBus, ModContainer, Dist), then registers the subscribers. */
    void construct() throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : modClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterCount() > best.getParameterCount()) best = c;
        }
        if (best == null) throw new IllegalStateException("@Mod class has no constructor");
        Object[] args = new Object[best.getParameterCount()];
        Class<?>[] types = best.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == IEventBus.class) args[i] = modBus;
            else if (types[i].isAssignableFrom(ModContainer.class)) args[i] = container;
            else if (types[i] == Dist.class) args[i] = SIDE;
            else throw new IllegalStateException("@Mod constructor parameter not supported: " + types[i]);
        }
        best.setAccessible(true);
        mod = best.newInstance(args);
        for (Class<?> cls : new ArrayList<>(subscribers.keySet())) {
            EventBusSubscriber s = cls.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(s.value()).contains(SIDE)) {
                subscribers.put(cls, "skipped (not on " + SIDE + ")");
                continue;
            }
            boolean onModBus = s.bus() == EventBusSubscriber.Bus.MOD;
            (onModBus ? modBus : NeoForge.EVENT_BUS).register(cls);
            subscribers.put(cls, onModBus ? "mod" : "game");
        }
    }

    /** The classpath roots to scan: the one holding mods.toml, and every directory on the class path. */
    private Set<Path> roots(URL toml) {
        Set<Path> roots = new LinkedHashSet<>();
        Path tomlRoot = rootOf(toml, "META-INF/neoforge.mods.toml");
        if (tomlRoot != null && !Files.isDirectory(tomlRoot)) roots.add(tomlRoot);
        List<String> entries = new ArrayList<>(Arrays.asList(System.getProperty("java.class.path", "").split(File.pathSeparator)));
        // A class loader of its own (a test launcher's, for example) has its own entries.
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof java.net.URLClassLoader u) {
                for (URL url : u.getURLs()) {
                    try {
                        entries.add(Paths.get(url.toURI()).toString());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        try {
            for (URL url : java.util.Collections.list(loader.getResources(""))) {
                Path root = rootOf(url, "");
                if (root != null) entries.add(root.toString());
            }
        } catch (IOException ignored) {
        }
        for (int i = 0; i < entries.size(); i++) {
            String e = entries.get(i);
            if (e.isEmpty()) continue;
            Path p = Paths.get(e).toAbsolutePath();
            if (Files.isDirectory(p)) {
                roots.add(p);
            } else if (e.endsWith(".jar") && Files.isRegularFile(p)) {
                try (JarFile jar = new JarFile(p.toFile())) {
                    if (jar.getEntry("META-INF/neoforge.mods.toml") != null) roots.add(p);
                    Manifest mf = jar.getManifest(); // surefire's manifest-only jar lists the real class path
                    String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                    if (cp != null) {
                        for (String u : cp.trim().split("\\s+")) {
                            try {
                                entries.add(Paths.get(new URL(p.toUri().toURL(), u).toURI()).toString());
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }
        // The stand-in itself is not part of the mod.
        Path self = rootOf(loader.getResource("standin/ModLoader.class"), "standin/ModLoader.class");
        if (self != null) roots.remove(self);
        return roots;
    }

    /** The directory or jar a resource was loaded from. */
    static Path rootOf(URL url, String name) {
        if (url == null) return null;
        try {
            String u = url.toString();
            if (u.startsWith("jar:")) return Paths.get(new URL(u.substring(4, u.indexOf("!/"))).toURI()).toAbsolutePath();
            if (u.startsWith("file:")) return Paths.get(new URL(u.substring(0, u.length() - name.length())).toURI()).toAbsolutePath();
        } catch (Exception ignored) {
        }
        return null;
    }

    private static final String[] MARKERS = {"Lnet/neoforged/fml/common/Mod;", "Lnet/neoforged/fml/common/EventBusSubscriber;"};

    private static void scan(Path root, List<String[]> out) {
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        String rel = root.relativize(f).toString().replace(File.separatorChar, '/');
                        if (rel.endsWith(".class") && marked(Files.readAllBytes(f))) out.add(new String[]{root.toString(), className(rel)});
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    Enumeration<JarEntry> en = jar.entries();
                    while (en.hasMoreElements()) {
                        JarEntry je = en.nextElement();
                        if (!je.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(je)) {
                            if (marked(in.readAllBytes())) out.add(new String[]{root.toString(), className(je.getName())});
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot scan " + root, e);
        }
    }

    private static boolean marked(byte[] bytes) {
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String m : MARKERS) if (s.contains(m)) return true;
        return false;
    }

    private static String className(String rel) {
        return rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
    }
}
