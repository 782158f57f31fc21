package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A course border (fence, wall, hedge, neon tube): a post with an arm toward each neighbouring
 * border, like a fence. The ball bounces off its collision boxes and treats them as rails.
 */
public class CourseBorderBlock extends Block {
    /**
     * Decoding goes through the one-argument constructor, so a decoded border always gets the
     * default thickness.
     */
    public static final MapCodec<CourseBorderBlock> CODEC = simpleCodec(CourseBorderBlock::new);

    /** One connection flag per side, reusing vanilla's pipe direction properties; only the horizontal four are used. */
    private static final Map<Direction, BooleanProperty> PROPS = PipeBlock.PROPERTY_BY_DIRECTION;

    /** Shapes by connection mask; bit i is the i-th direction of Direction.Plane.HORIZONTAL. */
    private final VoxelShape[] shapes = new VoxelShape[16];

    /** The plain course border is as thick as the wood fence. */
    public CourseBorderBlock(BlockBehaviour.Properties properties) {
        this(properties, 4.0F);
    }

    /** {@code thickness} is the width of the post and arms in pixels, centred in the block. */
    public CourseBorderBlock(BlockBehaviour.Properties properties, float thickness) {
        super(properties);
        var def = stateDefinition.any();
        for (Direction d : Direction.Plane.HORIZONTAL) def = def.setValue(PROPS.get(d), false);
        registerDefaultState(def);
        double lo = 8 - thickness / 2, hi = 8 + thickness / 2;
        for (int mask = 0; mask < shapes.length; mask++) {
            VoxelShape shape = Block.box(lo, 0, lo, hi, 16, hi);
            int bit = 0;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                if ((mask & (1 << bit++)) == 0) continue;
                // Each arm runs from the post to the block face on its side.
                shape = Shapes.or(shape, switch (d) {
                    case NORTH -> Block.box(lo, 0, 0, hi, 16, lo);
                    case SOUTH -> Block.box(lo, 0, hi, hi, 16, 16);
                    case WEST -> Block.box(0, 0, lo, lo, 16, hi);
                    default -> Block.box(hi, 0, lo, 16, 16, hi);
                });
            }
            shapes[mask] = shape.optimize();
        }
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (Direction d : Direction.Plane.HORIZONTAL) builder.add(PROPS.get(d));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState neighbor = context.getLevel().getBlockState(context.getClickedPos().relative(d));
            state = state.setValue(PROPS.get(d), neighbor.getBlock() instanceof CourseBorderBlock);
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a side neighbour that is another border joins; above and below change nothing.
        if (direction.getAxis() == Direction.Axis.Y) return state;
        return state.setValue(PROPS.get(direction), neighbor.getBlock() instanceof CourseBorderBlock);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int mask = 0, bit = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Same bit order as the constructor's mask loop.
            if (state.getValue(PROPS.get(d))) mask |= 1 << bit;
            bit++;
        }
        return shapes[mask];
    }
}
