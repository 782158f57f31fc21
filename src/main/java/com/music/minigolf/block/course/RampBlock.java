/*
 * A slope block whose high edge is on its FACING side. A static block builds, for each horizontal
 * facing, an outline of eight stairs that climb toward that side. Golf balls get no collision from
 * it; instead surfaceHeight gives them a straight linear slope from 0 to 1. Only friction comes
 * from the Terrain. Bounce and landing use the CoursePiece defaults.
 */
package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.entity.GolfBallEntity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A slope block. The high edge sits on the FACING side; the shape climbs toward it in eight
 * steps, while the ball follows the smooth height given by {@link #surfaceHeight}.
 */
public class RampBlock extends HorizontalDirectionalBlock implements CoursePiece {
    public static final MapCodec<RampBlock> CODEC = simpleCodec(RampBlock::new);
    private final Terrain terrain;

    /**
     * Each stair is 16 / STEPS = 2 pixels deep and 2 pixels taller than the one before it.
     */
    private static final int STEPS = 8;
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            VoxelShape shape = Shapes.empty();
            for (int s = 0; s < STEPS; s++) {
                // In pixels: step 0 spans 0 to 2 and is 2 tall, and step 7 spans 14 to 16 and is
                // 16 tall. The highest step ends up at the far edge.
                double from = s * 16.0 / STEPS;
                double to = (s + 1) * 16.0 / STEPS;
                double top = (s + 1) * 16.0 / STEPS;
                VoxelShape step =
                        switch (facing) {
                            // NORTH mirrors the z range, so the tallest step, step 7, sits at z 0
                            // to 2 on the north edge.
                            case NORTH ->
                                    Block.box(0, 0, 16.0 - to, 16, top, 16.0 - from);
                            case SOUTH -> Block.box(0, 0, from, 16, top, to);
                            case WEST ->
                                    Block.box(16.0 - to, 0, 0, 16.0 - from, top, 16);
                            // EAST takes the default arm, climbing toward x = 16.
                            default -> Block.box(from, 0, 0, to, top, 16);
                        };
                shape = Shapes.or(shape, step);
            }
            // optimize merges the eight boxes once per facing, since these shapes are shared by
            // every ramp.
            SHAPES.put(facing, shape.optimize());
        }
    }

    public RampBlock(Properties properties) {
        this(properties, Terrain.FELT);
    }

    /**
     * The terrain is used only for ballFriction.
     */
    public RampBlock(Properties properties, Terrain terrain) {
        super(properties);
        this.terrain = terrain;
        registerDefaultState(
                this.stateDefinition
                        .any()
                        .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    /** Entities other than golf balls collide with the stepped shape; everything else gets none. */
    @Override
    protected VoxelShape getCollisionShape(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        // Golf balls, non-entity contexts and contexts with a null entity all get no collision.
        if (context instanceof EntityCollisionContext ec
                && ec.getEntity() != null
                && !(ec.getEntity() instanceof GolfBallEntity)) {
            return SHAPES.get(state.getValue(FACING));
        }
        return Shapes.empty();
    }

    /** Surface height (0..1 above the block's floor) at block-local coordinates lx, lz. */
    public static double surfaceHeight(BlockState state, double lx, double lz) {
        // f runs from 0 at the low edge to 1 at the high edge. For example, facing NORTH with lz =
        // 0.25 gives 0.75.
        double f =
                switch (state.getValue(FACING)) {
                    case NORTH -> 1.0 - lz;
                    case SOUTH -> lz;
                    case WEST -> 1.0 - lx;
                    default -> lx;
                };
        // Clamping to [0, 1] keeps the height valid for coordinates slightly outside the block.
        return Math.max(0.0, Math.min(1.0, f));
    }

    @Override
    public double ballFriction() {
        return 0.9 * terrain.friction; // a little less friction than the flat terrain
    }
}
