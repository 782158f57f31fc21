package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A descending spiral: enter level, ride a radius-1 circle twice while dropping two blocks, then
 * roll onto the straight end strip. Mirror it for the other way round.
 */
public class SpiralBlock extends TrackBlock {
    public static final MapCodec<SpiralBlock> CODEC = simpleCodec(SpiralBlock::new);

    public static final double RADIUS = 1.0;
    public static final double TURNS = 2.0;
    public static final double DROP = 2.0;
    public static final double ENTRY = 1.0;
    public static final double EXIT = 2.0;
    /**
     * HELIX = 2 × 2π × 1 ≈ 12.57 blocks, so TOTAL ≈ 15.57.
     */
    public static final double HELIX = TURNS * 2.0 * Math.PI * RADIUS;
    public static final double TOTAL = ENTRY + HELIX + EXIT;

    public SpiralBlock(BlockBehaviour.Properties properties) {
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
    public double[] point(double s, double lat0) {
        if (s <= ENTRY) {
            return new double[]{ease(lat0, s), 0, s}; // entry line eased onto the centreline
        } else if (s >= TOTAL - EXIT) {
            // Starts at z = ENTRY, where the helix ends, and reaches z = 3 at s = TOTAL.
            return new double[]{0, -DROP, ENTRY + (s - ENTRY - HELIX)}; // straight off the end strip
        } else {
            // With RADIUS 1, th runs from 0 to 4π and th / HELIX from 0 to 1. The drop therefore
            // reaches exactly −DROP, at x = 0 and z = ENTRY, where the exit strip begins.
            double th = (s - ENTRY) / RADIUS;
            return new double[]{
                    RADIUS - RADIUS * Math.cos(th),
                    -DROP * th / HELIX,
                    ENTRY + RADIUS * Math.sin(th)
            };
        }
    }
}
