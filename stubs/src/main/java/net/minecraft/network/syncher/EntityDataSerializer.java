// Stand-in for the host class net.minecraft.network.syncher.EntityDataSerializer (Minecraft/NeoForge are not available here).
package net.minecraft.network.syncher;

/** Describes one kind of synched value. Values are immutable here, so copy returns the value itself. */
public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }

    /** Whether two values count as equal (a set to an equal value is not a change). */
    default boolean same(T a, T b) { return java.util.Objects.equals(a, b); }

    /** The Java type of the values (for checking what is stored). */
    Class<T> valueType();

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
