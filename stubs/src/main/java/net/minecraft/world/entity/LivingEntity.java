// Stand-in for the host class net.minecraft.world.entity.LivingEntity (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

/**
 * An entity with health, hands, effects and item use, that moves by its motion under gravity
 * with block collision (see {@link Entity#move}).
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    public static final double DEFAULT_GRAVITY = 0.08;

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usedItemHand;
    private float yHeadRot;
    public float yHeadRotO;
    public float yBodyRot;
    public int hurtTime;
    private float lastFallDamage;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- health ----

    public float getMaxHealth() { return 20.0F; }

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }

    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    /**
     * Always false in this stub, unlike Minecraft, where the entity's saved Invulnerable flag
     * decides.
     */
    public boolean isInvulnerable() { return false; }

    /** Applies plain damage (no armour); at zero health the entity dies. */
    public boolean hurtBy(float amount) {
        if (amount <= 0.0F || isInvulnerable() || isDeadOrDying() || level().isClientSide()) return false;
        hurtTime = 10;
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) die();
        return true;
    }

    /** The damage of the last landing (0 when the fall did no damage). */
    public float getLastFallDamage() { return lastFallDamage; }

    protected void die() {
        // Removal happens at once in this stub, unlike Minecraft, where a dead mob stays for its
        // death animation and is removed some ticks later.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    /** Posts LivingFallEvent, then takes ceil((distance - 3) * multiplier) damage with the event's values. */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier) {
        LivingFallEvent event = new LivingFallEvent(this, fallDistance, multiplier);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        int damage = calculateFallDamage(event.getDistance(), event.getDamageMultiplier());
        lastFallDamage = damage;
        if (damage > 0) {
            hurtBy(damage);
            return true;
        }
        return false;
    }

    protected int calculateFallDamage(float fallDistance, float multiplier) {
        // Only a fixed 3-block allowance is taken off here; Minecraft also lowers fall damage for
        // the jump boost effect.
        return Mth.ceil((fallDistance - 3.0F) * multiplier);
    }

    // ---- rotation ----

    @Override public float getYHeadRot() { return yHeadRot; }

    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    // ---- hands and equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    /**
     * Always the right arm here; in Minecraft a player's main arm follows its client setting and a
     * mob's follows its left-handed flag.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    /** Pushed away from (x, z) direction: horizontal speed halves and gains the strength; a hop when grounded. */
    public void knockback(double strength, double x, double z) {
        // Strength is not reduced by knockback resistance and no knockback event is posted, unlike
        // Minecraft and NeoForge.
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 m = getDeltaMovement();
        Vec3 dir = new Vec3(x, 0.0, z);
        if (dir.lengthSqr() < 1.0E-5) return;
        dir = dir.normalize().scale(strength);
        setDeltaMovement(m.x / 2.0 - dir.x, onGround() ? Math.min(0.4, m.y / 2.0 + strength) : m.y, m.z / 2.0 - dir.z);
    }

    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {}

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        // Nothing here can refuse an effect, unlike Minecraft, where canBeAffected and a NeoForge
        // applicability event can block it.
        if (level().isClientSide()) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    /** Walking speed: 0.1, +20% per speed level, -15% per slowness level (never below 0). */
    public float getSpeed() {
        // Base speed is fixed at 0.1 for every entity here; Minecraft reads the movement speed
        // attribute, whose base differs by mob.
        double f = 1.0;
        MobEffectInstance speed = getEffect(net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED);
        MobEffectInstance slow = getEffect(net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN);
        if (speed != null) f += 0.2 * (speed.getAmplifier() + 1);
        if (slow != null) f -= 0.15 * (slow.getAmplifier() + 1);
        return (float) Math.max(0.0, 0.1 * f);
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) if (!it.next().tick()) it.remove();
    }

    // ---- item use ----

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    @Nullable
    public InteractionHand getUsedItemHand() { return usedItemHand == null ? InteractionHand.MAIN_HAND : usedItemHand; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - getUseItemRemainingTicks() : 0; }

    /** Starts using the stack in the hand: remaining ticks start at its use duration. */
    public void startUsingItem(InteractionHand hand) {
        // No item-use events are posted on start, tick, stop or finish, unlike NeoForge.
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedItemHand = hand;
    }

    /** One tick of use: stops if the hand no longer holds the item, else counts down (onUseTick first). */
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack inHand = getItemInHand(getUsedItemHand());
        if (ItemStack.isSameItem(inHand, useItem)) {
            useItem = inHand;
            updateUsingItem(useItem);
        } else {
            stopUsingItem();
        }
    }

    protected void updateUsingItem(ItemStack stack) {
        stack.onUseTick(level(), this, getUseItemRemainingTicks());
        if (--useItemRemaining == 0 && !level().isClientSide() && !stack.useOnRelease()) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = getUsedItemHand();
        ItemStack result = useItem.finishUsingItem(level(), this);
        if (result != useItem) setItemInHand(hand, result);
        stopUsingItem();
    }

    /** Releases the item: the item's releaseUsing gets the remaining ticks, then use stops. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            useItem.releaseUsing(level(), this, getUseItemRemainingTicks());
            if (useItem.useOnRelease()) updatingUsingItem();
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usedItemHand = null;
    }

    // ---- ticking and movement ----

    @Override
    public void tick() {
        super.tick();
        yHeadRotO = yHeadRot;
        updatingUsingItem();
        aiStep();
        if (hurtTime > 0) hurtTime--;
    }

    public void aiStep() {
        tickEffects();
        travel();
    }

    /** Gravity, block-collided movement by the motion, then drag (ground friction from the block below). */
    protected void travel() {
        Vec3 motion = getDeltaMovement();
        double mx = Math.abs(motion.x) < 0.003 ? 0.0 : motion.x;
        double my = Math.abs(motion.y) < 0.003 ? 0.0 : motion.y;
        double mz = Math.abs(motion.z) < 0.003 ? 0.0 : motion.z;
        float friction = onGround()
                ? level().getBlockState(getBlockPosBelowThatAffectsMyMovement()).getBlock().getFriction() * 0.91F
                : 0.91F;
        move(new Vec3(mx, my, mz));
        Vec3 after = getDeltaMovement();
        double y = after.y;
        if (!isNoGravity()) y -= getGravity();
        setDeltaMovement(after.x * friction, y * 0.98, after.z * friction);
    }

    public double getGravity() { return DEFAULT_GRAVITY; }

    // ---- persistence ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Active effects are not saved or loaded here, unlike Minecraft, which stores them along
        // with the health.
        tag.putFloat("Health", getHealth());
        tag.putFloat("HeadYaw", yHeadRot);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        yHeadRot = tag.getFloat("HeadYaw");
    }
}
