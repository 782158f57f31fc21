package com.music.minigolf.block.course;

import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ball behaviour optionally exposed by course blocks; all defaults are the plain case.
 */
public interface CoursePiece {
    /** Multiplier on the ball's base rolling friction. */
    default double ballFriction() { return 1.0; }

    /** Multiplier on how much speed survives a landing bounce here. */
    default double ballBounce() { return 1.0; }

    /** Block-local boxes of rails standing on top of this piece. */
    default List<AABB> ballRailsOnTop(BlockState state) { return List.of(); }

    /** Modify the ball's motion while it rolls over this piece. */
    default Vec3 onBallRolling(Level level, Vec3 pos, Vec3 horizontalVelocity) {
        // This is the plain case: the velocity is returned untouched. Vec3 is immutable, so
        // overrides return a new vector instead of changing this one.
        return horizontalVelocity;
    }

    /** Called when the ball lands on this piece. */
    default void onBallLanded(Level level, Vec3 pos, double impactSpeed) {}
}
