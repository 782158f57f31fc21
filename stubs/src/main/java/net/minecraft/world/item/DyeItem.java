// Stand-in for the host class net.minecraft.world.item.DyeItem (Minecraft/NeoForge are not available here).
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

/** A dye of one colour. */
public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> ITEM_BY_COLOR = new EnumMap<>(DyeColor.class);
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
        ITEM_BY_COLOR.put(dyeColor, this);
    }

    public DyeColor getDyeColor() { return dyeColor; }

    public static DyeItem byColor(DyeColor color) { return ITEM_BY_COLOR.get(color); }
}
