package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A rising quarter curve of radius 1.5: the ball turns a quarter circle that ends 1.5 to the side
 * and climbs one full block while it goes. Mirror it for the other turn direction.
 */
public class RisingCurveBlock extends TrackBlock {
    public static final MapCodec<RisingCurveBlock> CODEC = simpleCodec(RisingCurveBlock::new);

    public static final double RADIUS = 1.5;
    public static final double RISE = 1.0;
    /**
     * Arc length of a quarter circle of radius 1.5: π/2 × 1.5 = 3π/4 ≈ 2.36 blocks.
     */
    public static final double TOTAL = 3 * Math.PI / 4;

    public RisingCurveBlock(BlockBehaviour.Properties properties) {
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
        // The angle runs from 0 at s = 0 to π/2 at s = TOTAL.
        double th = s / RADIUS;
        // The curve's own quarter-circle plus the entry line eased away along the arc.
        double off = ease(lat0, s * 1.2);
        double c = Math.cos(th);
        double sn = Math.sin(th);
        // At th = 0 the point is (off, 0, 0). At th = π/2 it is (1.5, RISE, 1.5 − off), so height
        // grows linearly with the angle.
        return new double[]{RADIUS - (RADIUS - off) * c, RISE * th / (Math.PI / 2), (RADIUS - off) * sn};
    }
}
