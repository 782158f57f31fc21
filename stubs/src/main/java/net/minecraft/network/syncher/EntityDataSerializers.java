// Stand-in for the host class net.minecraft.network.syncher.EntityDataSerializers (Minecraft/NeoForge are not available here).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    private static final List<EntityDataSerializer<?>> ALL = new ArrayList<>();

    public static final EntityDataSerializer<Byte> BYTE = simple(Byte.class, "byte");
    public static final EntityDataSerializer<Integer> INT = simple(Integer.class, "int");
    public static final EntityDataSerializer<Float> FLOAT = simple(Float.class, "float");
    public static final EntityDataSerializer<String> STRING = simple(String.class, "string");
    public static final EntityDataSerializer<Boolean> BOOLEAN = simple(Boolean.class, "boolean");

    public static final EntityDataSerializer<ItemStack> ITEM_STACK = register(new EntityDataSerializer<>() {
        @Override public Class<ItemStack> valueType() { return ItemStack.class; }
        @Override public ItemStack copy(ItemStack value) { return value.copy(); }
        // Matching stacks count as unchanged here, while the game compares synched values with
        // equals, so a new but matching stack still counts as a change.
        @Override public boolean same(ItemStack a, ItemStack b) { return ItemStack.matches(a, b); }
        @Override public String toString() { return "item_stack"; }
    });

    private EntityDataSerializers() {}

    private static <T> EntityDataSerializer<T> register(EntityDataSerializer<T> s) {
        ALL.add(s);
        return s;
    }

    private static <T> EntityDataSerializer<T> simple(Class<T> type, String name) {
        EntityDataSerializer<T> s = new EntityDataSerializer<>() {
            @Override public Class<T> valueType() { return type; }
            @Override public String toString() { return name; }
        };
        ALL.add(s);
        return s;
    }
}
