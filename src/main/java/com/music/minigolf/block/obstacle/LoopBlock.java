/*
 * Describes a track path that runs straight, turns a full vertical circle of radius R, then runs
 * straight again shifted sideways by SHIFT; point maps path distance s to local x, height and z.
 */
package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class LoopBlock extends TrackBlock {
    public static final MapCodec<LoopBlock> CODEC = simpleCodec(LoopBlock::new);

    /** Loop radius, where the circle starts, straight length, sideways shift, circle length and total path length. */
    public static final double R = 1.2, CIRCLE_AT = 2, LENGTH = 4, SHIFT = 1,
            CIRCLE_LEN = 7.5398223686155035, TOTAL = 11.539822368615503;

    public LoopBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public double total() {
        return TOTAL;
    }

    @Override
    public double friction() {
        return 0.998;
    }

    @Override
    public double drag() {
        return 0.0015;
    }

    // angle around the circle at path distance s, or -1 off the circle
    public static double circleAngle(double s) {
        // For example, s = 3.2 gives (3.2 - 2) / 1.2 = 1 rad.
        return s < CIRCLE_AT || s > CIRCLE_AT + CIRCLE_LEN ? -1 : (s - CIRCLE_AT) / R;
    }

    // x,y(up),z
    @Override
    public double[] point(double s, double lat0) {
        if (s <= CIRCLE_AT) return new double[] {ease(lat0, s), 0, s};
        // After the circle, z resumes at CIRCLE_AT and reaches LENGTH at s = TOTAL.
        if (s >= CIRCLE_AT + CIRCLE_LEN) return new double[] {SHIFT, 0, s - CIRCLE_LEN};
        double a = (s - CIRCLE_AT) / R;
        // Height rises to 2R at half a turn, while x slides from 0 to SHIFT by smoothstep over the
        // full turn.
        return new double[] {SHIFT * ObstacleMath.smooth(a / (2 * Math.PI)), R * (1 - Math.cos(a)), CIRCLE_AT + R * Math.sin(a)};
    }
}
