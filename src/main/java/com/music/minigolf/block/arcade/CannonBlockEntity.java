/*
 * Holds a cannon's angle and power choices plus its owner, and derives from them the launch
 * direction, muzzle point and speed. cycleAngle and cyclePower step wrapping indices and push the
 * new values to clients through sync, getUpdateTag and getUpdatePacket; the owner is only saved to
 * disk. markLoaded and isBusy form a timed busy window. triggerEvent stamps load and fire times,
 * which ticksSinceLoad, ticksSinceFire and animatedAngle turn into animation values.
 */
package com.music.minigolf.block.arcade;

import com.music.minigolf.block.BlockOwner;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * State for the cannon: aim angle, power, owner and a busy timer. Angle and
 * power are synced to the client. Loading animates via block event 2, the shot
 * via block event 1.
 */
public class CannonBlockEntity extends BlockEntity {
    /** Discrete pitch options in degrees. */
    public static final int[] ANGLES = {20, 35, 50, 65};
    /** Power multipliers applied on top of the configured cannon power. */
    public static final float[] POWER_LEVELS = {0.50f, 0.70f, 0.85f, 1.00f};

    /** Loading animation length in ticks. */
    public static final int LOAD_TICKS = 20;

    /** Barrel geometry: pivot height and barrel length, in blocks. */
    public static final double PIVOT_Y = 7.0 / 16.0;
    public static final double BARREL_LENGTH = 10.5 / 16.0;

    /**
     * These defaults select 35° and a 0.85 power multiplier.
     */
    private int angleIndex = 1;
    private int powerIndex = 2;
    private final BlockOwner owner = new BlockOwner();
    /**
     * Starting at 0 means not busy. The value is neither saved nor synced.
     */
    private long busyUntil;
    /**
     * Half of Long.MIN_VALUE keeps the elapsed-time subtraction from overflowing and makes both
     * animations read as long finished until their first event.
     */
    private long lastLoad = Long.MIN_VALUE / 2;
    private long lastFire = Long.MIN_VALUE / 2;
    /**
     * NaN marks that no frame has been eased yet.
     */
    private float clientAngle = Float.NaN;

    public CannonBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CANNON.get(), pos, state);
    }

    public int getAngleDegrees() {
        return ANGLES[angleIndex];
    }

    public int getPowerIndex() {
        return powerIndex;
    }

    public void cycleAngle() {
        // Index 3 wraps to 0, so 65° is followed by 20°.
        angleIndex = (angleIndex + 1) % ANGLES.length;
        sync();
    }

    public void cyclePower() {
        powerIndex = (powerIndex + 1) % POWER_LEVELS.length;
        sync();
    }

    public boolean isBusy() {
        return level != null && level.getGameTime() < busyUntil;
    }

    public void markLoaded() {
        // The cannon stays busy for 30 ticks: the 20-tick load plus 10 more.
        if (level != null) busyUntil = level.getGameTime() + LOAD_TICKS + 10L;
    }

    public Direction getFacing() {
        return getBlockState().getValue(CannonBlock.FACING);
    }

    public Vec3 getLaunchDirection() {
        Direction facing = getFacing();
        double rad = Math.toRadians(getAngleDegrees());
        // The result is a unit vector. Facing north (stepZ −1) at 35° gives about (0, 0.574,
        // −0.819).
        return new Vec3(facing.getStepX() * Math.cos(rad), Math.sin(rad), facing.getStepZ() * Math.cos(rad));
    }

    public Vec3 getMuzzlePosition() {
        Vec3 pivot = Vec3.atBottomCenterOf(worldPosition).add(0.0, PIVOT_Y, 0.0);
        // At 50°, the muzzle lies about 0.422 blocks forward and 0.503 above the pivot, so about
        // 0.940 above the block base.
        return pivot.add(getLaunchDirection().scale(BARREL_LENGTH));
    }

    public double getLaunchSpeed() {
        // For example, a configured power of 2.0 at power index 2 gives 2.0 × 0.85 = 1.7.
        return MiniGolfConfig.CANNON_POWER.get() * POWER_LEVELS[powerIndex];
    }

    // ── client animation signals ──

    @Override
    public boolean triggerEvent(int id, int param) {
        if (level != null) {
            // 2 = load, 1 = fire
            if (id == 2) lastLoad = level.getGameTime();
            if (id == 1) lastFire = level.getGameTime();
        }
        return true;
    }

    public float ticksSinceLoad(float partialTick) {
        return level == null ? Float.MAX_VALUE : (level.getGameTime() - lastLoad) + partialTick;
    }

    public float ticksSinceFire(float partialTick) {
        return level == null ? Float.MAX_VALUE : (level.getGameTime() - lastFire) + partialTick;
    }

    /** Barrel pitch in radians, eased toward the selected angle. */
    public float animatedAngle(float frameDelta) {
        float target = (float) Math.toRadians(getAngleDegrees());
        if (Float.isNaN(clientAngle)) clientAngle = target;
        // Each call closes a fraction of the gap, frameDelta × 0.25, capped at 1. At frameDelta 1,
        // easing from 35° toward 50° reaches 38.75°.
        clientAngle += (target - clientAngle) * Math.min(1.0f, frameDelta * 0.25f);
        return clientAngle;
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            // On the server, flag 3 sends the block update, which reaches clients as
            // getUpdatePacket built from getUpdateTag.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public BlockOwner getOwner() {
        return owner;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        tag.putInt("Angle", angleIndex);
        tag.putInt("Power", powerIndex);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner.load(tag);
        // floorMod keeps stored values in range: −1 becomes 3 and 5 becomes 1. A missing key reads
        // 0, giving 20° and 0.50.
        angleIndex = Math.floorMod(tag.getInt("Angle"), ANGLES.length);
        powerIndex = Math.floorMod(tag.getInt("Power"), POWER_LEVELS.length);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only angle and power are added, so the owner is not sent in updates.
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putInt("Angle", angleIndex);
        tag.putInt("Power", powerIndex);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
