package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A tunnel piece: two side walls and a roof, open front and back along its facing so the ball
 * rolls through on the floor below.
 */
public class TunnelBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<TunnelBlock> CODEC = simpleCodec(TunnelBlock::new);

    /**
     * 2 px walls and a 2 px roof leave a passage 12 px wide and 14 px high. Facing along Z has
     * the walls at x 0–2 and 14–16; facing along X is the same with x and z swapped.
     */
    private static final VoxelShape ALONG_Z = Shapes.or(Block.box(0, 0, 0, 2, 16, 16),
            Block.box(14, 0, 0, 16, 16, 16), Block.box(2, 14, 0, 14, 16, 16)).optimize();
    private static final VoxelShape ALONG_X = Shapes.or(Block.box(0, 0, 0, 16, 16, 2),
            Block.box(0, 0, 14, 16, 16, 16), Block.box(0, 14, 2, 16, 16, 14)).optimize();

    public TunnelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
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
        // The passage runs along the placer's view direction.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? ALONG_Z : ALONG_X;
    }
}
