/*
 * Records the game time and parameter of the latest block event, so client rendering can measure
 * how long ago an animation started.
 */
package com.music.minigolf.block.arcade;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Triggered-animation base: server blockEvent -> synced ticksSinceTrigger on client. */
public class AnimatedBlockEntity extends BlockEntity {
    /**
     * This is half of Long.MIN_VALUE, so subtracting it from the game time cannot overflow. The
     * gap stays huge, so before any trigger the animation reads as long finished.
     */
    private long lastTrigger = Long.MIN_VALUE / 2;
    private int lastParam;

    public AnimatedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public boolean triggerEvent(int id, int param) {
        // The event id is ignored, so any id restarts the timer.
        if (level != null) {
            lastTrigger = level.getGameTime();
            lastParam = param;
        }
        return true;
    }

    public int getLastParam() {
        return lastParam;
    }

    public float ticksSinceTrigger(float partialTick) {
        if (level == null) return Float.MAX_VALUE;
        return (level.getGameTime() - lastTrigger) + partialTick;
    }
}
