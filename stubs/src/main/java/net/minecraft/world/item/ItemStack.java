// Stand-in for the host class net.minecraft.world.item.ItemStack (Minecraft/NeoForge are not available here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * A mutable stack: item, count, damage and data components (keyed by component type; get
 * answers null when absent). EMPTY and any stack with count <= 0 are empty.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    @Nullable private final Item item;
    private int count;
    private int damage;
    /**
     * Holds only components set on this stack; a Minecraft stack also answers with its item's
     * default components, which this stub has none of.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    private ItemStack(Void nothing) {
        this.item = null;
        this.count = 0;
    }

    // ---- item and count ----

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public boolean doesSneakBypassUse(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {
        return isEmpty() || getItem().doesSneakBypassUse(this, level, pos, player);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { if (this != EMPTY) this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    /** Shrinks unless the entity is a player with infinite materials (creative). */
    public void consume(int n, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player p) || !p.hasInfiniteMaterials()) shrink(n);
    }

    public int getMaxStackSize() { return isEmpty() ? 64 : item.getMaxStackSize(this); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        c.components.putAll(components);
        return c;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.setCount(count);
        return c;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        setCount(0);
        return c;
    }

    // ---- damage ----

    public int getMaxDamage() { return isEmpty() ? 0 : item.getMaxDamage(this); }

    /**
     * Only the max damage is checked; Minecraft also requires a damage component and no
     * unbreakable component.
     */
    public boolean isDamageableItem() { return getMaxDamage() > 0; }

    public boolean isDamaged() { return isDamageableItem() && damage > 0; }

    public int getDamageValue() { return damage; }

    public void setDamageValue(int damage) { this.damage = Math.max(0, Math.min(damage, getMaxDamage())); }

    /**
     * Adds damage on the server (not for players with infinite materials); at max damage the
     * stack shrinks by one (breaks) and the entity is told.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level().isClientSide() || !isDamageableItem() || amount <= 0) return;
        if (entity instanceof Player p && p.hasInfiniteMaterials()) return;
        // The amount is applied as given; Minecraft first lets enchantments such as Unbreaking
        // reduce it.
        int newDamage = getDamageValue() + amount;
        setDamageValue(newDamage);
        if (newDamage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            entity.onEquippedItemBroken(broken, slot);
        }
    }

    // ---- data components ----

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    /** Sets (or with null removes) a component; returns the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** The components present, in the order they were set. */
    public Map<DataComponentType<?>, Object> getComponentMap() { return Collections.unmodifiableMap(components); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.damage == b.damage && Objects.equals(a.components, b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b));
    }

    // ---- names and tooltips ----

    public Component getHoverName() { return getItem().getName(this); }

    /**
     * Enchantment does not raise the rarity here, as it does in Minecraft.
     */
    public Rarity getRarity() { return isEmpty() ? Rarity.COMMON : item.getRarity(this); }

    /** The name (coloured by rarity) followed by the item's hover text lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // The hover name here is always the item's name; Minecraft shows a stack's custom name
        // component in its place.
        MutableComponent name = Component.empty().append(getHoverName()).withStyle(getRarity().color());
        lines.add(name);
        if (!isEmpty()) item.appendHoverText(this, context, lines, flag);
        if (flag.isAdvanced() && isDamaged()) {
            lines.add(Component.translatable("item.durability", getMaxDamage() - getDamageValue(), getMaxDamage()));
        }
        return lines;
    }

    // ---- use (forwarded to the item) ----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        if (isEmpty()) return InteractionResult.PASS;
        // Goes straight to the item; Minecraft first turns away players who may not build unless
        // the stack allows that block, and awards the item-used statistic on success.
        return getItem().useOn(context);
    }

    public int getUseDuration(LivingEntity entity) { return isEmpty() ? 0 : item.getUseDuration(this, entity); }

    public void onUseTick(Level level, LivingEntity entity, int remaining) { if (!isEmpty()) item.onUseTick(level, entity, this, remaining); }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return isEmpty() ? this : item.finishUsingItem(this, level, entity); }

    public boolean useOnRelease() { return !isEmpty() && item.useOnRelease(this); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) item.inventoryTick(this, level, entity, slot, selected);
    }

    // ---- save / load ----

    /** Writes id, count, damage and the components (by their registry id, as plain tag values). */
    public CompoundTag save(CompoundTag tag) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        // Damage gets its own Damage key here; Minecraft stores it among the components and
        // encodes each component with its codec rather than as a plain value or its string form.
        if (damage > 0) tag.putInt("Damage", damage);
        if (!components.isEmpty()) {
            CompoundTag comps = new CompoundTag();
            for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
                ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                if (key == null) continue;
                String k = key.toString();
                Object v = e.getValue();
                if (v instanceof String s) comps.putString(k, s);
                else if (v instanceof Integer i) comps.putInt(k, i);
                else if (v instanceof Boolean b) comps.putBoolean(k, b);
                else if (v instanceof Long l) comps.putLong(k, l);
                else if (v instanceof Float f) comps.putFloat(k, f);
                else if (v instanceof Double d) comps.putDouble(k, d);
                else comps.putString(k, String.valueOf(v));
            }
            tag.put("components", comps);
        }
        return tag;
    }

    /** Reads a stack written by save; EMPTY when the tag or the item is unknown. */
    public static ItemStack parseOptional(CompoundTag tag) {
        if (tag == null || !tag.contains("id")) return EMPTY;
        ResourceLocation id = ResourceLocation.parse(tag.getString("id"));
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR) return EMPTY;
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        stack.damage = tag.getInt("Damage");
        CompoundTag comps = tag.getCompound("components");
        for (String k : comps.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(k));
            if (type == null) continue;
            Object v = switch (comps.getTagType(k)) {
                case Tag.TAG_STRING -> comps.getString(k);
                case Tag.TAG_INT -> comps.getInt(k);
                case Tag.TAG_BYTE -> comps.getBoolean(k);
                case Tag.TAG_LONG -> comps.getLong(k);
                case Tag.TAG_FLOAT -> comps.getFloat(k);
                case Tag.TAG_DOUBLE -> comps.getDouble(k);
                default -> null;
            };
            if (v != null) stack.components.put(type, v);
        }
        return stack;
    }

    @Override
    public String toString() {
        if (isEmpty()) return "0 minecraft:air";
        StringBuilder sb = new StringBuilder().append(count).append(' ').append(item);
        // Damage and components are appended here; Minecraft's toString gives only the count and
        // the item.
        if (damage > 0) sb.append(" damage=").append(damage).append('/').append(getMaxDamage());
        if (!components.isEmpty()) {
            sb.append(" {");
            boolean first = true;
            for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
                if (!first) sb.append(", ");
                first = false;
                ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                sb.append(key == null ? "?" : key.toString()).append('=').append(e.getValue());
            }
            sb.append('}');
        }
        return sb.toString();
    }
}
