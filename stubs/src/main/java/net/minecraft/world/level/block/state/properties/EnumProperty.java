// Stand-in for the host class net.minecraft.world.level.block.state.properties.EnumProperty (Minecraft/NeoForge are not available here).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;
    private final Map<String, T> byName = new HashMap<>();

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        if (values.isEmpty()) throw new IllegalArgumentException("No values for " + name);
        List<T> sorted = new ArrayList<>(values);
        // Values are reordered into enum declaration order whatever order they were passed in, so
        // states are enumerated in that order; Minecraft keeps the order the values were given in.
        sorted.sort(null); // enum declaration order
        this.values = Collections.unmodifiableList(sorted);
        for (T v : sorted) {
            String key = v.getSerializedName();
            if (byName.put(key, v) != null) throw new IllegalArgumentException("Duplicate value name " + key);
        }
    }

    @SafeVarargs
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, Arrays.asList(values));
    }

    @Override
    public Collection<T> getPossibleValues() { return values; }

    @Override
    public String getName(T value) { return value.getSerializedName(); }

    @Override
    public Optional<T> getValue(String text) { return Optional.ofNullable(byName.get(text)); }
}
