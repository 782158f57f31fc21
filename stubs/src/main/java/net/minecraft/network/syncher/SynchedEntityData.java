// Stand-in for the host class net.minecraft.network.syncher.SynchedEntityData (Minecraft/NeoForge are not available here).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-entity synched values, indexed by accessor id. Ids are handed out per class by defineId,
 * continuing after the ids of the nearest superclass that defined any.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    public static final int MAX_ID_VALUE = 254;

    private final SyncedDataHolder entity;
    private final DataItem<?>[] itemsById;

    private SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] items) {
        this.entity = entity;
        this.itemsById = items;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz,
                                                                   EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            int parent = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) { parent = LAST_ID.get(c); break; }
            }
            id = parent + 1;
        }
        if (id > MAX_ID_VALUE) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        LAST_ID.put(clazz, id);
        return serializer.createAccessor(id);
    }

    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        // Checks the range and the serializer and throws IllegalArgumentException, while the
        // game's getItem indexes the array without these checks.
        if (id < 0 || id >= itemsById.length || itemsById[id] == null) {
            throw new IllegalArgumentException("Unknown synched data id " + id + " for " + entity.getClass().getName());
        }
        @SuppressWarnings("unchecked") DataItem<T> item = (DataItem<T>) itemsById[id];
        if (item.accessor.serializer() != accessor.serializer()) {
            throw new IllegalArgumentException("Synched data id " + id + " of " + entity.getClass().getName()
                    + " holds " + item.accessor.serializer() + ", not " + accessor.serializer());
        }
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) { return getItem(accessor).value; }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        // Compares with the serializer's same rather than equals, and marks nothing dirty, while
        // the game flags changed items for sending in packDirty.
        if (force || !item.accessor.serializer().same(value, item.value)) {
            item.value = value;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    /** Every value, in id order. */
    public List<DataValue<?>> getAll() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById) out.add(item.value());
        return out;
    }

    /** Applies values received from the other side, then tells the holder. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> v : values) assign(v);
        entity.onSyncedDataUpdated(values);
    }

    private <T> void assign(DataValue<T> v) {
        DataItem<?> raw = v.id() >= 0 && v.id() < itemsById.length ? itemsById[v.id()] : null;
        if (raw == null || raw.accessor.serializer() != v.serializer()) {
            throw new IllegalStateException("Invalid synched data entry " + v.id() + " for " + entity.getClass().getName());
        }
        @SuppressWarnings("unchecked") DataItem<T> item = (DataItem<T>) raw;
        item.value = v.serializer().copy(v.value());
        entity.onSyncedDataUpdated(item.accessor);
    }

    /** Stand-in for the game's client sync: copies every value of another entity's data of the same layout. */
    public void copyAllFrom(SynchedEntityData other) {
        List<DataValue<?>> changed = new ArrayList<>();
        for (DataItem<?> item : other.itemsById) {
            DataValue<?> v = item.value();
            DataItem<?> mine = v.id() < itemsById.length ? itemsById[v.id()] : null;
            if (mine == null || !same(mine, v.value())) changed.add(v);
        }
        if (!changed.isEmpty()) assignValues(changed);
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean same(DataItem<T> item, Object value) {
        return item.accessor.serializer().same(item.value, (T) value);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (DataItem<?> item : itemsById) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(item.accessor.id()).append('=').append(item.value);
        }
        return sb.append('}').toString();
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        public DataValue<T> value() { return DataValue.create(accessor, value); }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final DataItem<?>[] itemsById;

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
            Integer last = null;
            for (Class<?> c = entity.getClass(); c != null && last == null; c = c.getSuperclass()) {
                synchronized (SynchedEntityData.class) { last = LAST_ID.get(c); }
            }
            this.itemsById = new DataItem<?>[last == null ? 0 : last + 1];
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (id < 0 || id >= itemsById.length) {
                throw new IllegalArgumentException("Data value id " + id + " is out of range for " + entity.getClass().getName());
            }
            if (itemsById[id] != null) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            // Checks the value against the serializer's type, while the game instead rejects
            // serializers that were never registered.
            if (value != null && !accessor.serializer().valueType().isInstance(value)) {
                throw new IllegalArgumentException("Value " + value + " does not fit serializer " + accessor.serializer());
            }
            itemsById[id] = new DataItem<>(accessor, value);
            return this;
        }

        public SynchedEntityData build() {
            for (int i = 0; i < itemsById.length; i++) {
                if (itemsById[i] == null) {
                    throw new IllegalStateException("Entity " + entity.getClass() + " has not defined synched data value " + i);
                }
            }
            return new SynchedEntityData(entity, itemsById);
        }
    }
}
