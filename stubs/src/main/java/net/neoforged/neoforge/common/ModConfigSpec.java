// Stand-in for the host class net.neoforged.neoforge.common.ModConfigSpec (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A config description: values with path, default, comment and validation, built by {@link Builder}.
 * Values answer their default until the game {@link ConfigValue#set}s a loaded one.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, List<String>> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, List<String>> sectionComments) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
        this.sectionComments = Collections.unmodifiableMap(new LinkedHashMap<>(sectionComments));
    }

    /** Every value, in definition order. */
    public List<ConfigValue<?>> getValues() { return values; }

    /** Comments given just before a push, by section path. */
    public Map<List<String>, List<String>> getSectionComments() { return sectionComments; }

    /** The value at this path, or null. */
    public ConfigValue<?> get(List<String> path) {
        for (ConfigValue<?> v : values) if (v.getPath().equals(path)) return v;
        return null;
    }

    /** Puts every value back to its default. */
    public void resetToDefaults() { for (ConfigValue<?> v : values) v.reset(); }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, List<String>> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private List<String> comment = List.of();
        private boolean built;

        public Builder comment(String comment) { return comment(new String[] {comment}); }

        public Builder comment(String... lines) {
            List<String> all = new ArrayList<>(comment);
            all.addAll(Arrays.asList(lines));
            comment = all;
            return this;
        }

        public Builder push(String path) { return push(split(path)); }

        public Builder push(List<String> path) {
            checkOpen();
            currentPath.addAll(path);
            if (!comment.isEmpty()) sectionComments.put(List.copyOf(currentPath), comment);
            comment = List.of();
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), () -> defaultValue, new Range<>(Integer.class, min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), () -> defaultValue, new Range<>(Double.class, min, max)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return defineList(path, defaultSupplier, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                             Predicate<Object> elementValidator, boolean allowEmpty) {
            Predicate<Object> listCheck = o -> {
                if (!(o instanceof List<?> l)) return false;
                if (l.isEmpty()) return allowEmpty;
                for (Object e : l) if (!elementValidator.test(e)) return false;
                return true;
            };
            return add(new ConfigValue<>(fullPath(path), defaultSupplier, listCheck));
        }

        public ModConfigSpec build() {
            checkOpen();
            if (!currentPath.isEmpty()) throw new IllegalStateException("Missing pop() before build(): still in " + currentPath);
            built = true;
            return new ModConfigSpec(values, sectionComments);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            checkOpen();
            for (ConfigValue<?> v : values)
                if (v.getPath().equals(value.getPath())) throw new IllegalArgumentException("Config value " + value.getPath() + " defined twice");
            value.comment = comment;
            comment = List.of();
            values.add(value);
            return value;
        }

        private void checkOpen() {
            if (built) throw new IllegalStateException("Cannot define config values after build()");
        }

        private List<String> fullPath(String path) { return fullPath(split(path)); }

        private List<String> fullPath(List<String> path) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(path);
            return List.copyOf(p);
        }

        private static List<String> split(String path) { return Arrays.asList(path.split("\\.")); }
    }

    /** An inclusive range; values outside are clamped by {@link #correct}. */
    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            if (min.compareTo(max) > 0) throw new IllegalArgumentException("Range min must be less than max: " + min + " > " + max);
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        @Override public boolean test(Object o) {
            if (!clazz.isInstance(o)) return false;
            V v = clazz.cast(o);
            return v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        public V correct(V value, V fallback) {
            if (value == null) return fallback;
            return value.compareTo(min) < 0 ? min : value.compareTo(max) > 0 ? max : value;
        }

        @Override public String toString() { return min + " ~ " + max; }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        List<String> comment = List.of();
        /**
         * This value stays null until set() and again after reset(), and get() then answers the
         * default. NeoForge's class instead throws an IllegalStateException when a value is read
         * before its config is loaded.
         */
        private T value;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        /** The current value: the last one set, else the default. */
        @Override public T get() { return value != null ? value : getDefault(); }

        public T getDefault() { return defaultSupplier.get(); }

        public List<String> getPath() { return path; }

        public List<String> getComment() { return comment; }

        /** Whether a value read from a file is acceptable as it is. */
        public boolean isValid(Object o) { return validator.test(o); }

        /** A valid value for o: o itself if valid, clamped for ranges, else the default. */
        @SuppressWarnings("unchecked")
        public T correct(Object o) { return isValid(o) ? (T) o : getDefault(); }

        /** Stores a value (corrected as by {@link #correct}). */
        public void set(T newValue) { value = correct(newValue); }

        /** Forgets the set value, so get() answers the default again. */
        public void reset() { value = null; }

        @Override public String toString() { return String.join(".", path) + "=" + get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) { super(path, defaultSupplier, o -> o instanceof Boolean); }
    }

    /** A number value with a range; out-of-range values are clamped, non-numbers revert to the default. */
    public abstract static class NumberValue<T extends Number & Comparable<? super T>> extends ConfigValue<T> {
        private final Range<T> range;

        NumberValue(List<String> path, Supplier<T> defaultSupplier, Range<T> range) {
            super(path, defaultSupplier, range);
            this.range = range;
        }

        public Range<T> getRange() { return range; }

        abstract T convert(Number n);

        @Override public T correct(Object o) {
            if (!(o instanceof Number n)) return getDefault();
            return range.correct(convert(n), getDefault());
        }
    }

    public static class IntValue extends NumberValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> d, Range<Integer> r) { super(path, d, r); }
        @Override Integer convert(Number n) {
            long l = n.longValue();
            return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, l));
        }
    }

    public static class DoubleValue extends NumberValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> d, Range<Double> r) { super(path, d, r); }
        @Override Double convert(Number n) { return n.doubleValue(); }
    }
}
