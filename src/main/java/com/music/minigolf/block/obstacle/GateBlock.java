package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.init.ModBlockEntities;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A gate whose panel periodically lifts to let the ball through, and blocks it otherwise. */
public class GateBlock extends ObstacleBlock implements BallObstacle {
    public static final MapCodec<GateBlock> CODEC = simpleCodec(GateBlock::new);

    /** Ticks per gate cycle at speed 1. */
    public static final float PERIOD = 100.0f;
    /** Panel dimensions, in pixels. */
    public static final float PANEL_HALF_WIDTH = 6f;
    public static final float PANEL_HALF_THICK = 1f;
    public static final float PANEL_HEIGHT = 12f;
    /** Travel between the closed and open panel heights, in pixels. */
    public static final float OPEN_LIFT = 11f;

    public GateBlock(BlockBehaviour.Properties properties) {
        super(properties, "gate", ModBlockEntities.GATE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    /** Frame: two side posts and a header across the top, one shape per facing. */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);
    static {
        // For a Z-axis facing, the posts sit at x 0–2 and 14–16, 4 pixels deep, with a header at y
        // 16–20. The X-axis shape is the same rotated, and the frame is 20 pixels tall.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            boolean z = d.getAxis() == Direction.Axis.Z;
            VoxelShape shape = z
                    ? Shapes.or(Block.box(0, 0, 6, 2, 20, 10), Block.box(14, 0, 6, 16, 20, 10),
                        Block.box(0, 16, 6, 16, 20, 10))
                    : Shapes.or(Block.box(6, 0, 0, 10, 20, 2), Block.box(6, 0, 14, 10, 20, 16),
                        Block.box(6, 16, 0, 10, 20, 16));
            SHAPES.put(d, shape.optimize());
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    /**
     * Panel lift above the floor, in pixels, at cycle position {@code cycles}: closed until 0.4,
     * rising to fully open by 0.5, open until 0.9, then closing. A reversed gate runs half a
     * cycle out of phase.
     */
    public static double panelLift(double cycles, boolean reversed) {
        // Reversing shifts the cycle by half.
        double c = cycles + (reversed ? 0.5 : 0.0);
        // This wraps to [0, 1), including for negative cycle counts.
        c -= Math.floor(c);
        // For example, c = 0.45 gives smooth(0.5) = 0.5, so the lift is 5.5 pixels.
        return c < 0.4 ? 0 : c < 0.5 ? OPEN_LIFT * ObstacleMath.smooth((c - 0.4) / 0.1)
                : c < 0.9 ? OPEN_LIFT : OPEN_LIFT * (1 - ObstacleMath.smooth((c - 0.9) / 0.1));
    }

    /**
     * Hits when the ball is within reach of the panel's thickness and width and of its height
     * at the current lift; the normal points to the side of the panel the ball is on.
     */
    @Override
    @Nullable
    public Contact contact(Level level, BlockPos pos, BlockState state, double ax, double ay, double az,
                           double time) {
        Direction f = state.getValue(FACING);
        // The margin is 1.6 pixels on every side of the panel.
        double reach = 0.6 + 1.0;
        // The ball is sampled 0.1 blocks, which is 1.6 pixels, above the given y.
        double[] local = ObstacleMath.toLocal(pos, f, ax, ay + GolfBallEntity.BALL_RADIUS, az);
        if (Math.abs(local[2]) > PANEL_HALF_THICK + reach || Math.abs(local[0]) > PANEL_HALF_WIDTH + reach) return null;
        // The cycle position is time × speed / 100. At speed 1, time 45 gives 0.45 and a lift of
        // 5.5 pixels.
        double lift = panelLift(time * speedAt(level, pos) / PERIOD, reversedAt(level, pos));
        // When the gate is fully open (lift 11), the lower bound is 9.4 pixels, so a ball below
        // that passes under.
        if (local[1] < lift - reach || local[1] > lift + PANEL_HEIGHT + reach) return null;
        // The normal lies along local z and points to the side the ball is on. The panel gives no
        // surface velocity and no whack.
        double[] world = ObstacleMath.toWorld(f, 0, local[2] < 0 ? -1 : 1);
        return new Contact(world[0], world[1], 0, 0, false);
    }
}
