// Stand-in for the host class net.minecraft.world.level.ItemLike (Minecraft/NeoForge are not available here).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
