// Stand-in for the host class net.minecraft.world.entity.Entity (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Position, motion, box, rotation, synched data, save/load and block collision for every entity.
 * The level keeps the entity list and calls {@link #tick()} each game tick.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Seeds the per-entity random (seed base + entity id), so runs are repeatable. */
    public static long RANDOM_SEED_BASE = 0x5EEDL;

    protected static final int FLAG_SHIFT_KEY_DOWN = 1;
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public float fallDistance;
    public int tickCount;
    @Nullable private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeded from the id so runs repeat; the real entity uses an unseeded random and draws its
        // UUID from it.
        this.random = RandomSource.create(RANDOM_SEED_BASE + id);
        Random uuidRandom = new Random(RANDOM_SEED_BASE * 31 + id);
        this.uuid = new UUID(uuidRandom.nextLong(), uuidRandom.nextLong());
        this.bb = type.getDimensions().makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        builder.define(DATA_NO_GRAVITY, false);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0.0, 0.0, 0.0);
    }

    // ---- identity ----

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    @Nullable
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    /**
     * Type name only; the real getName returns the custom name first when one is set.
     */
    public Component getName() { return getTypeName(); }

    public Component getTypeName() { return Component.translatable(type.getDescriptionId()); }

    public Component getDisplayName() { return getName(); }

    // ---- synched data ----

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public SynchedEntityData getEntityData() { return entityData; }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    protected boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & (1 << flag)) != 0; }

    protected void setSharedFlag(int flag, boolean set) {
        byte b = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? b | (1 << flag) : b & ~(1 << flag)));
    }

    public boolean isShiftKeyDown() { return getSharedFlag(FLAG_SHIFT_KEY_DOWN); }

    public void setShiftKeyDown(boolean down) { setSharedFlag(FLAG_SHIFT_KEY_DOWN, down); }

    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }

    public void setNoGravity(boolean noGravity) { entityData.set(DATA_NO_GRAVITY, noGravity); }

    // ---- position, box, rotation ----

    public final double getX() { return position.x; }

    public final double getY() { return position.y; }

    public final double getZ() { return position.z; }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return blockPosition; }

    /** The block the entity stands on (0.2 below its feet). */
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }

    public BlockPos getBlockPosBelowThatAffectsMyMovement() { return BlockPos.containing(position.x, bb.minY - 0.5000001, position.z); }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public final void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public EntityDimensions getDimensions() { return type.getDimensions(); }

    protected AABB makeBoundingBox() { return getDimensions().makeBoundingBox(position.x, position.y, position.z); }

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB box) { this.bb = box; }

    public float getBbHeight() { return getDimensions().height(); }

    public float getEyeHeight() { return getDimensions().eyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }

    public Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, xo, position.x);
        double y = Mth.lerp(partialTick, yo, position.y) + getEyeHeight();
        double z = Mth.lerp(partialTick, zo, position.z);
        return new Vec3(x, y, z);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, position.x), Mth.lerp(partialTick, yo, position.y),
                Mth.lerp(partialTick, zo, position.z));
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) {
        // Throws on a non-finite angle; the real setter logs it and keeps the old value.
        if (!Float.isFinite(yRot)) throw new IllegalStateException("Invalid entity rotation: " + yRot);
        this.yRot = yRot;
    }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) {
        // Same here: throws, where the real setter ignores the value.
        if (!Float.isFinite(xRot)) throw new IllegalStateException("Invalid entity rotation: " + xRot);
        this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F);
    }

    public float getYHeadRot() { return 0.0F; }

    public void setYHeadRot(float yHeadRot) {}

    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yRot : Mth.lerp(partialTick, yRotO, yRot); }

    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? xRot : Mth.lerp(partialTick, xRotO, xRot); }

    /** Unit view vector: yaw 0 faces +z (south), yaw 90 faces -x (west); positive pitch looks down. */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }

    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick)); }

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public void setOldPosAndRot() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x, dy = position.y - y, dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    // ---- motion ----

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public boolean onGround() { return onGround; }

    public void resetFallDistance() { this.fallDistance = 0.0F; }

    /**
     * Moves by the given offset, stopped by the collision boxes of the blocks around (axis by axis:
     * y, then the larger horizontal axis first), then handles landing, stepOn and entityInside.
     */
    public void move(Vec3 movement) {
        // The real move also applies stuck-speed slowdown, steps up ledges and keeps sneaking
        // players from walking off edges; none of that happens here.
        if (noPhysics) {
            setPos(position.x + movement.x, position.y + movement.y, position.z + movement.z);
            horizontalCollision = verticalCollision = false;
            onGround = false;
            return;
        }
        Vec3 moved = collide(movement);
        if (moved.lengthSqr() > 1.0E-14) {
            AABB box = bb.move(moved);
            setPosRaw((box.minX + box.maxX) / 2.0, box.minY, (box.minZ + box.maxZ) / 2.0);
            setBoundingBox(box);
        }
        boolean xHit = Math.abs(movement.x - moved.x) > 1.0E-7;
        boolean zHit = Math.abs(movement.z - moved.z) > 1.0E-7;
        horizontalCollision = xHit || zHit;
        verticalCollision = movement.y != moved.y;
        onGround = verticalCollision && movement.y < 0.0;
        checkFallDamage(moved.y, onGround);
        if (horizontalCollision || verticalCollision) {
            Vec3 m = getDeltaMovement();
            // Vertical speed is just zeroed; the real move lets the block below decide
            // (updateEntityAfterFallOn), which is how slime blocks and beds bounce.
            setDeltaMovement(xHit ? 0.0 : m.x, verticalCollision ? 0.0 : m.y, zHit ? 0.0 : m.z);
        }
        if (level != null && onGround) {
            BlockPos below = getOnPos();
            BlockState state = level.getBlockState(below);
            state.getBlock().stepOn(level, below, state, this);
        }
        checkInsideBlocks();
    }

    /** The part of the movement that fits between the block collision boxes. */
    protected Vec3 collide(Vec3 movement) {
        if (level == null || movement.lengthSqr() == 0.0) return movement;
        // Only block shapes are gathered; the real collide also stops at the world border and at
        // entities such as boats and shulkers.
        List<AABB> obstacles = collectCollisionBoxes(bb.expandTowards(movement));
        AABB box = bb;
        double dy = sweep(Direction.Axis.Y, box, movement.y, obstacles);
        box = box.move(0, dy, 0);
        boolean zFirst = Math.abs(movement.x) < Math.abs(movement.z);
        double dx, dz;
        if (zFirst) {
            dz = sweep(Direction.Axis.Z, box, movement.z, obstacles);
            box = box.move(0, 0, dz);
            dx = sweep(Direction.Axis.X, box, movement.x, obstacles);
        } else {
            dx = sweep(Direction.Axis.X, box, movement.x, obstacles);
            box = box.move(dx, 0, 0);
            dz = sweep(Direction.Axis.Z, box, movement.z, obstacles);
        }
        return new Vec3(dx, dy, dz);
    }

    /** World-space collision boxes of the blocks overlapping the area (shapes seen by this entity). */
    protected List<AABB> collectCollisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        CollisionContext ctx = CollisionContext.of(this);
        int x0 = Mth.floor(area.minX - 1.0E-7), x1 = Mth.floor(area.maxX + 1.0E-7);
        int y0 = Mth.floor(area.minY - 1.0E-7) - 1, y1 = Mth.floor(area.maxY + 1.0E-7);
        int z0 = Mth.floor(area.minZ - 1.0E-7), z1 = Mth.floor(area.maxZ + 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state == null || state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(level, pos, ctx);
                    if (shape.isEmpty()) continue;
                    for (AABB b : shape.toAabbs()) out.add(b.move(pos));
                }
            }
        }
        return out;
    }

    private static double sweep(Direction.Axis axis, AABB box, double delta, List<AABB> obstacles) {
        if (Math.abs(delta) < 1.0E-7) return 0.0;
        final double eps = 1.0E-7;
        for (AABB o : obstacles) {
            boolean overlapOthers = switch (axis) {
                case X -> o.maxY > box.minY + eps && o.minY < box.maxY - eps && o.maxZ > box.minZ + eps && o.minZ < box.maxZ - eps;
                case Y -> o.maxX > box.minX + eps && o.minX < box.maxX - eps && o.maxZ > box.minZ + eps && o.minZ < box.maxZ - eps;
                case Z -> o.maxX > box.minX + eps && o.minX < box.maxX - eps && o.maxY > box.minY + eps && o.minY < box.maxY - eps;
            };
            if (!overlapOthers) continue;
            double bMin = box.min(axis), bMax = box.max(axis), oMin = o.min(axis), oMax = o.max(axis);
            if (delta > 0 && bMax <= oMin + eps) {
                delta = Math.min(delta, oMin - bMax);
            } else if (delta < 0 && bMin >= oMax - eps) {
                delta = Math.max(delta, oMax - bMin);
            }
        }
        return Math.abs(delta) < 1.0E-7 ? 0.0 : delta;
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            // Calls causeFallDamage directly; the real code goes through the landing block's
            // fallOn, so blocks like hay bales cannot change the damage.
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F);
            resetFallDistance();
        } else if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
    }

    /** Plain entities take no fall damage; living entities override this. */
    public boolean causeFallDamage(float fallDistance, float multiplier) { return false; }

    /** Calls the block's entityInside for every block the (slightly shrunk) box overlaps. */
    protected void checkInsideBlocks() {
        if (level == null || isRemoved()) return;
        AABB box = bb.deflate(1.0E-5);
        int x0 = Mth.floor(box.minX), x1 = Mth.floor(box.maxX);
        int y0 = Mth.floor(box.minY), y1 = Mth.floor(box.maxY);
        int z0 = Mth.floor(box.minZ), z1 = Mth.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state == null || state.isAir()) continue;
                    state.entityInside(level, pos, this);
                    if (isRemoved()) return;
                }
            }
        }
    }

    // ---- ticking and removal ----

    public void tick() { baseTick(); }

    /**
     * Only position history, tick count and the void check; the real baseTick also handles fire,
     * water, lava and portals.
     */
    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (level != null && getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    /** Fell out of the world: removed (players stay; the host decides what happens to them). */
    protected void onBelowWorld() {
        if (!(this instanceof Player)) discard();
    }

    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.removeEntity(this);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isSpectator() { return false; }

    public boolean isPickable() { return false; }

    public boolean canBeCollidedWith() { return false; }

    public boolean isAttackable() { return true; }

    /** Right click by a player (the host calls it; the result tells whether the click was used). */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Left click by an attacker; true means the attack is cancelled. */
    public boolean skipAttackInteraction(Entity attacker) { return false; }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level == null || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- persistence ----

    /** Per-entity data for mods; the same mutable tag every call, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Flat keys and a text UUID here; the real entity writes Pos, Motion and Rotation as lists
        // and UUID as an int array, so saves do not carry across.
        tag.putDouble("PosX", position.x);
        tag.putDouble("PosY", position.y);
        tag.putDouble("PosZ", position.z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("OnGround", onGround);
        tag.putString("UUID", uuid.toString());
        if (isNoGravity()) tag.putBoolean("NoGravity", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Values load as stored; the real load zeroes any motion component larger than 10 and
        // clamps the position into the world limits.
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        setYRot(tag.getFloat("Yaw"));
        setXRot(tag.getFloat("Pitch"));
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        if (tag.contains("UUID")) uuid = UUID.fromString(tag.getString("UUID"));
        setNoGravity(tag.getBoolean("NoGravity"));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]",
                getClass().getSimpleName(), getName().getString(), id, getX(), getY(), getZ());
    }

    /**
     * Just two reasons; the real enum also has reasons for unloading and dimension change.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
