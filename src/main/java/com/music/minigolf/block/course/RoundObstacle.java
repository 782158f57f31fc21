package com.music.minigolf.block.course;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * An obstacle the ball bounces off around a center point.
 */
public interface RoundObstacle {
    /* Elasticity of the resulting bounce. */
    double restitution();

    /**
     * This sound is played when the ball strikes the obstacle, at the pitch given by hitPitch.
     */
    Holder<SoundEvent> hitSound();

    float hitPitch();

    /* World-space point the ball bounces away from; the block center by default. */
    default Vec3 bounceCenter(BlockGetter level, BlockPos pos, BlockState state) {
        return pos.getCenter();
    }
}
