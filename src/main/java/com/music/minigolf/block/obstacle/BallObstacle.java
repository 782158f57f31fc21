package com.music.minigolf.block.obstacle;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** An obstacle whose solid parts a moving ball can bounce off. */
public interface BallObstacle {
    /** How far beyond its own block this obstacle can reach a ball; 0 by default. */
    default int reach() {
        // Zero limits contacts to the obstacle's own block. Implementations override this when
        // parts stick out past it.
        return 0;
    }

    /** The contact between the ball at the given position and time and this obstacle, or null for no hit. */
    @Nullable
    Contact contact(Level level, BlockPos pos, BlockState state, double x, double y, double z, double time);

    /** Horizontal contact normal, the surface's horizontal velocity, and whether the hit is a whack. */
    record Contact(double nx, double nz, double vx, double vz, boolean whack) {
    }
}
