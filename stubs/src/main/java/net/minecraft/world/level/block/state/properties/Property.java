// Stand-in for the host class net.minecraft.world.level.block.state.properties.Property (Minecraft/NeoForge are not available here).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    /** Allowed values, in a stable order (the order states are enumerated in). */
    public abstract Collection<T> getPossibleValues();

    /** The value's text form (as in a state's "name=value" listing and in saved data). */
    public abstract String getName(T value);

    public abstract Optional<T> getValue(String text);

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}"; }
}
