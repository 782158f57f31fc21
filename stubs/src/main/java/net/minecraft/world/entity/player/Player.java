// Stand-in for the host class net.minecraft.world.entity.player.Player (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity.player;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import standin.HostHooks;

/**
 * A player: name, inventory (the main hand is the selected hotbar slot), abilities, game mode
 * flags and permission level, all settable by the host.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private boolean creative;
    private boolean spectator;
    private int permissionLevel;

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    // ---- game mode and permissions (set by the host) ----

    public boolean isCreative() { return creative; }

    @Override
    public boolean isSpectator() { return spectator; }

    /** Creative: instabuild, may fly, invulnerable. */
    public void setCreative(boolean creative) {
        this.creative = creative;
        if (creative) spectator = false;
        updateAbilities();
    }

    private void updateAbilities() {
        abilities.instabuild = creative;
        abilities.mayfly = creative || spectator;
        abilities.invulnerable = creative || spectator;
    }

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    @Override
    public boolean isInvulnerable() { return abilities.invulnerable; }

    public boolean canHarmPlayer(Player other) { return true; }

    // ---- messages ----

    /** Text shown to this player (actionBar: above the hotbar, else in chat). */
    public void displayClientMessage(Component message, boolean actionBar) {
        HostHooks.get().message(this, message, actionBar);
    }

    // ---- hands ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
        }
    }

    /**
     * Throws the stack from the eyes along the look direction (returns the item entity, or null
     * for an empty stack). includeThrowerName marks the thrower on the item.
     */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(getUUID());
        if (dropAround) {
            float f = random.nextFloat() * 0.5F;
            float a = random.nextFloat() * ((float) Math.PI * 2F);
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }

    /**
     * Left click on an entity: unless it is not attackable or its skipAttackInteraction says so,
     * a living target takes 1 damage (an empty hand) and is knocked back along the player's facing.
     */
    public void attack(net.minecraft.world.entity.Entity target) {
        if (!target.isAttackable() || target.skipAttackInteraction(this)) return;
        if (target instanceof LivingEntity living && living != this) {
            if (living instanceof Player other && !canHarmPlayer(other)) return;
            if (living.hurtBy(1.0F)) {
                float yaw = getYRot() * ((float) Math.PI / 180F);
                living.knockback(0.4, Math.sin(yaw), -Math.cos(yaw));
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        inventory.tick();
    }

    @Override
    public float getEyeHeight() { return isShiftKeyDown() ? 1.27F : 1.62F; }

    @Override
    protected void die() {}

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new CompoundTag()));
        tag.putBoolean("Creative", creative);
        tag.putBoolean("Spectator", spectator);
        tag.putInt("PermissionLevel", permissionLevel);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getCompound("Inventory"));
        creative = tag.getBoolean("Creative");
        spectator = tag.getBoolean("Spectator");
        permissionLevel = tag.getInt("PermissionLevel");
        updateAbilities();
    }
}
