package com.music.minigolf.block.obstacle;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Speed and direction of a moving obstacle, saved and synced to the client. The motion itself is a
 * pure function of game time, so nothing ticks. Tracked obstacles register in
 * {@link ObstacleTracker} while loaded.
 */
public class ObstacleBlockEntity extends BlockEntity {
    /** Speed options; the default is index 1 (speed 1). */
    private static final float[] SPEEDS = {0.5f, 1.0f, 1.5f, 2.0f};

    private int speedIndex = 1;
    private boolean reversed;

    public ObstacleBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Cycles completed by {@code time}, for a cycle of {@code period} ticks at speed 1. */
    public double cycles(float time, double period) {
        return time * speed() / period;
    }

    public float speed() {
        return SPEEDS[speedIndex];
    }

    public boolean reversed() {
        return reversed;
    }

    public void cycleSpeed() {
        // Wraps around, so 2 goes back to 0.5.
        speedIndex = (speedIndex + 1) % SPEEDS.length;
        sync();
    }

    public void toggleReversed() {
        reversed = !reversed;
        sync();
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (getBlockState().getBlock() instanceof ObstacleBlock obstacle && obstacle.tracked()) {
            ObstacleTracker.add(level, worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null) ObstacleTracker.remove(level, worldPosition);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Speed", speedIndex);
        tag.putBoolean("Reversed", reversed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // floorMod keeps any saved value in range. A missing key reads 0, speed 0.5.
        speedIndex = Math.floorMod(tag.getInt("Speed"), SPEEDS.length);
        reversed = tag.getBoolean("Reversed");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putInt("Speed", speedIndex);
        tag.putBoolean("Reversed", reversed);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
