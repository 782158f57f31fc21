// Stand-in for the host class net.minecraft.world.entity.item.ItemEntity (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A dropped stack: falls with gravity and block collision; on the server a player touching it
 * picks it up once the pickup delay is over (only the target player, if one is set).
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private int age;
    private int pickupDelay;
    @Nullable private UUID thrower;
    @Nullable private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    /** The stack (synched, so the client copy shows it too). */
    public ItemStack getItem() { return entityData.get(DATA_ITEM); }

    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }

    @Override
    public Component getName() { return getItem().isEmpty() ? super.getName() : getItem().getHoverName(); }

    public void setTarget(@Nullable UUID target) { this.target = target; }

    @Nullable
    public UUID getTarget() { return target; }

    public void setThrower(@Nullable UUID thrower) { this.thrower = thrower; }

    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            if (!level().isClientSide()) discard();
            return;
        }
        // Nearby matching item entities are never merged here, unlike Minecraft.
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        Vec3 m = getDeltaMovement();
        if (!isNoGravity()) m = m.add(0.0, -0.04, 0.0);
        setDeltaMovement(m);
        move(m);
        // Ground friction is fixed at 0.6 here, while Minecraft uses the friction of the block
        // underneath.
        float friction = onGround() ? 0.6F * 0.98F : 0.98F;
        Vec3 after = getDeltaMovement();
        setDeltaMovement(after.x * friction, after.y * 0.98, after.z * friction);
        if (onGround() && getDeltaMovement().y < 0.0) setDeltaMovement(getDeltaMovement().multiply(1.0, -0.5, 1.0));
        age++;
        if (!level().isClientSide()) {
            // Lifetime is the fixed 6000 ticks here, while NeoForge takes each item's own entity
            // lifespan.
            if (age >= LIFETIME) {
                discard();
                return;
            }
            tryPickup();
        }
    }

    private void tryPickup() {
        if (pickupDelay > 0 || isRemoved()) return;
        AABB box = getBoundingBox().inflate(1.0, 0.5, 1.0);
        for (Player player : level().getEntitiesOfClass(Player.class, box)) {
            if (player.isSpectator() || !player.isAlive()) continue;
            if (target != null && !target.equals(player.getUUID())) continue;
            playerTouch(player);
            if (isRemoved()) return;
        }
    }

    /** A player touches the item: as much as fits goes into the inventory. */
    public void playerTouch(Player player) {
        // No pickup event, take animation or pickup statistic here, unlike NeoForge and Minecraft.
        if (level().isClientSide() || pickupDelay > 0) return;
        if (target != null && !target.equals(player.getUUID())) return;
        ItemStack item = getItem();
        int before = item.getCount();
        if (player.getInventory().add(item) || item.getCount() < before) {
            if (item.isEmpty()) discard();
            else entityData.set(DATA_ITEM, item.copy(), true);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // No item health is kept here; in Minecraft a dropped item has 5 health, saved with it,
        // and damage destroys it.
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
        if (thrower != null) tag.putString("Thrower", thrower.toString());
        if (target != null) tag.putString("Owner", target.toString());
        if (!getItem().isEmpty()) tag.put("Item", getItem().save(new CompoundTag()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
        thrower = tag.contains("Thrower") ? UUID.fromString(tag.getString("Thrower")) : null;
        target = tag.contains("Owner") ? UUID.fromString(tag.getString("Owner")) : null;
        setItem(tag.contains("Item") ? ItemStack.parseOptional(tag.getCompound("Item")) : ItemStack.EMPTY);
    }
}
