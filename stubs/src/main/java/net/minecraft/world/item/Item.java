// Stand-in for the host class net.minecraft.world.item.Item (Minecraft/NeoForge are not available here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** An item kind. Its behaviour methods are called by the host with the stack concerned. */
public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
    }

    /** The item a block places (Items.AIR when none). */
    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    @Override
    public Item asItem() { return this; }

    // ---- properties ----

    public int getMaxStackSize(ItemStack stack) { return maxStackSize; }

    /**
     * The stack argument is ignored here and in getMaxStackSize, so both values come from
     * Properties, while Minecraft reads the stack's max-damage and max-stack-size components.
     */
    public int getMaxDamage(ItemStack stack) { return maxDamage; }

    public Rarity getRarity(ItemStack stack) { return rarity; }

    // ---- names ----

    /** "item.<namespace>.<path>" from the registry id. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = key == null ? "item.unregistered" : "item." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {}

    /**
     * Always false here; Minecraft shows the glint for enchanted stacks.
     */
    public boolean isFoil(ItemStack stack) { return false; }

    // ---- use ----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always passes here; Minecraft's Item.use starts eating when the stack has food
        // properties the player can eat.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** NeoForge's item extension: true lets a sneaking player's click still reach the block. */
    public boolean doesSneakBypassUse(ItemStack stack, net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, Player player) { return false; }

    /**
     * Always 0 here; in Minecraft a food stack reports its eating time.
     */
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }

    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }

    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {}

    public void releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int timeCharged) {}

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) { return stack; }

    public boolean useOnRelease(ItemStack stack) { return false; }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {}

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    public static class Properties {
        int maxStackSize = DEFAULT_MAX_STACK_SIZE;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int maxStackSize) {
            if (maxDamage > 0 && maxStackSize > 1) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** A damageable item: stacks to 1. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }

    /** What a tooltip may consult; the mod's tooltips consult nothing of it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
