/*
 * Golf ball item that reads an owner name, an owner UUID string and a stroke count from data
 * components. The tooltip and the display name both read the owner name. setOwner writes the name
 * and UUID together so the two stay matched.
 */
package com.music.minigolf.item;

import com.music.minigolf.init.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class GolfBallItem extends Item {

    public GolfBallItem(Properties properties) {
        super(properties);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

        // A missing or empty name both count as unowned, so the tooltip falls back to the no_owner
        // line.
        String ownerName = stack.get(ModDataComponents.OWNER_NAME.get());
        if (ownerName != null && !ownerName.isEmpty()) {
            tooltipComponents.add(Component.translatable("tooltip.minigolf.owner", ownerName)
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltipComponents.add(Component.translatable("tooltip.minigolf.no_owner")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }

        // Show stroke count if there is one
        Integer strokes = stack.get(ModDataComponents.STROKES.get());
        // Null, zero or negative counts add no line. A count of 3 adds the strokes line with 3 as
        // its argument.
        if (strokes != null && strokes > 0) {
            tooltipComponents.add(Component.translatable("tooltip.minigolf.strokes_in_progress", strokes)
                    .withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Show the owner's name in the item's display name.
     */
    @Override
    public Component getName(ItemStack stack) {
        String ownerName = stack.get(ModDataComponents.OWNER_NAME.get());
        if (ownerName != null && !ownerName.isEmpty()) {
            // The owner name is the translation argument, so the lang entry decides where it sits
            // in the name. Unowned stacks keep the default name.
            return Component.translatable("item.minigolf.golf_ball.owned", ownerName);
        }
        return super.getName(stack);
    }

    /**
     * Get the owner name from the stack.
     */
    public static String getOwnerName(ItemStack stack) {
        // Returns null when the component is absent.
        return stack.get(ModDataComponents.OWNER_NAME.get());
    }

    /**
     * Get the owner UUID from the stack.
     */
    public static String getOwnerUUID(ItemStack stack) {
        return stack.get(ModDataComponents.OWNER_UUID.get());
    }

    /**
     * Set the owner of a golf ball.
     */
    public static void setOwner(ItemStack stack, Player player) {
        // Stores the name as it reads now, so a later rename leaves the stack unchanged. The UUID
        // is stored in its string form.
        stack.set(ModDataComponents.OWNER_NAME.get(), player.getName().getString());
        stack.set(ModDataComponents.OWNER_UUID.get(), player.getUUID().toString());
    }
}
