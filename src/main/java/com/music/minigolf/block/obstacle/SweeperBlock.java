package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A rotating arm on a short stand: the arm spins through the plane above the block and pushes the
 * ball whenever it comes around. The block's reverse setting flips the spin direction.
 */
public class SweeperBlock extends ObstacleBlock implements BallObstacle {
    public static final MapCodec<SweeperBlock> CODEC = simpleCodec(SweeperBlock::new);

    /** Ticks per revolution at speed 1. */
    public static final float PERIOD = 70.0F;

    /** Arm reach from the hub, px. */
    public static final float ARM_LENGTH = 24.0F;
    /** Half the arm's thickness, px. */
    public static final float ARM_HALF_THICK = 1.0F;

    /** Top of the arm, px. */
    public static final float ARM_TOP = 4.5F;
    /** Extra half-thickness of the knob at the arm's far end, px. */
    public static final float KNOB = 2.5F;

    private static final VoxelShape SHAPE = Block.box(6, 0, 6, 10, 10, 10);

    public SweeperBlock(BlockBehaviour.Properties properties) {
        super(properties, "sweeper", ModBlockEntities.SWEEPER);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** Arm angle in radians after {@code cycles} revolutions; {@code reversed} turns the other way. */
    public static double armAngle(double cycles, boolean reversed) {
        // For example, 0.25 cycles is π/2 radians, or −π/2 when reversed.
        return (reversed ? -1 : 1) * cycles * Math.PI * 2;
    }

    /** How far, in blocks, the arm reaches from this block. */
    @Override
    public int reach() {
        // Two blocks cover the furthest contact, 28.1 px from the hub.
        return 2;
    }

    @Override
    @Nullable
    public Contact contact(Level level, BlockPos pos, BlockState state, double x, double y, double z, double time) {
        final double r = 1.6; // ball radius, px
        // Works in px relative to the block centre; state is unused: the arm is identical in every facing.

        double cy = (y + GolfBallEntity.BALL_RADIUS - pos.getY()) * 16.0;
        // within the swinging volume's height band
        if (cy < -r || cy > ARM_TOP + r) return null;

        double px = (x - pos.getX() - 0.5) * 16.0;
        double pz = (z - pos.getZ() - 0.5) * 16.0;
        // Broad circular check against the furthest knob edge: 24 + 2.5 + 1.6 = 28.1 px.
        if (px * px + pz * pz > (ARM_LENGTH + KNOB + r) * (ARM_LENGTH + KNOB + r)) return null;

        float speed = speedAt(level, pos);
        boolean rev = reversedAt(level, pos);
        // Revolutions elapsed. At speed 1 the arm turns once every 70 ticks.
        double a = armAngle(time * speed / PERIOD, rev);
        // The time derivative of the angle. At speed 1 it is 2π / 70 ≈ 0.09 rad per tick.
        double omega = (rev ? -1 : 1) * Math.PI * 2 * speed / PERIOD; // angular speed, rad per tick
        // (ux, uz) runs along the blade and (nx, nz) is perpendicular to it; their dot product is
        // always 0.
        double ux = Math.cos(a);
        double uz = -Math.sin(a);
        double nx = Math.sin(a);
        double nz = Math.cos(a);
        // along may be negative: the blade is treated as extending both ways from the hub, hence
        // the abs() tests.
        double along = px * ux + pz * uz;
        double perp = px * nx + pz * nz;

        // The last stretch of the arm is the wider knob; the rest is the thin blade.
        double half = ARM_HALF_THICK + (Math.abs(along) > 19.0 ? KNOB : 0.0);
        if (Math.abs(along) > ARM_LENGTH + KNOB + r || Math.abs(perp) > half + r) return null;

        // The derivative of the arm direction is −n·omega, so a point at distance along moves at
        // −n·along·omega px per tick. Dividing by 16 gives blocks per tick.
        double vx = -nx * along * omega / 16.0;
        double vz = -nz * along * omega / 16.0; // arm velocity at the contact point
        double side = perp < 0 ? -1 : 1;

        // A whack needs to be away from the hub, with the arm moving toward the ball's side.
        boolean whack = Math.abs(along) > 6.0 && (vx * nx + vz * nz) * side > 0;
        // The normal points from the blade toward the side of the ball.
        return new Contact(nx * side, nz * side, vx, vz, whack);
    }
}
