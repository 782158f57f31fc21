package com.music.minigolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/**
 * Block item whose hover text shows up to four lang lines of the form
 * {@code tooltip.minigolf.<name>.<n>} (n from 1), stopping at the first
 * missing key.
 */
public class DescribedBlockItem extends BlockItem {
    /**
     * The <name> segment of the tooltip keys.
     */
    private final String descKey;

    public DescribedBlockItem(Block block, Item.Properties props, String descKey) {
        super(block, props);
        this.descKey = descKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        super.appendHoverText(stack, ctx, tip, flag);
        // Numbering must be contiguous: a missing key 2 hides keys 3 and 4, and a missing key 1
        // adds no lines.
        for (int i = 1; i <= 4; i++) {
            String key = "tooltip.minigolf." + descKey + "." + i;
            if (!Language.getInstance().has(key)) break;
            // The first line is gray and the later lines are dark gray.
            tip.add(Component.translatable(key).withStyle(i == 1 ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY));
        }
    }
}
