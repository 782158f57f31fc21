// Stand-in for the host class net.minecraft.client.color.item.ItemColor (Minecraft/NeoForge are not available here).
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** Tint of an item's texture layer (ARGB). */
@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
