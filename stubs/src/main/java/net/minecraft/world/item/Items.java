// Stand-in for the host class net.minecraft.world.item.Items (Minecraft/NeoForge are not available here).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The few vanilla items the stand-in needs: AIR (what an empty stack holds) and the 16 dyes. */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()) {
        @Override public String getDescriptionId() { return "block.minecraft.air"; }
    });

    static {
        for (DyeColor color : DyeColor.values()) register(color.getName() + "_dye", new DyeItem(color, new Item.Properties()));
    }

    private Items() {}

    private static Item register(String path, Item item) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        if (!BuiltInRegistries.ITEM.containsKey(id)) BuiltInRegistries.ITEM.register(id, item);
        return item;
    }
}
