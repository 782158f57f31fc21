package com.music.minigolf.block.arcade;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A bumper: the ball bounces off its sides harder than it came in (GolfBallEntity), and its block
 * entity plays the hit animation from block event 1. The renderer draws the whole model.
 */
public class BumperBlock extends BaseEntityBlock {
    public static final MapCodec<BumperBlock> CODEC = simpleCodec(BumperBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * 12 pixels wide and 14 tall, around the model. It is also the collision of both bumpers, so
     * the big bumper's taller outline does not change what the ball hits.
     */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 14, 14);

    public BumperBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The face looks at the player who places it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The ball's COLLIDER ray must hit the sides to bounce.
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BumperRenderer draws the whole model, so the block model draws nothing.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnimatedBlockEntity(ModBlockEntities.BUMPER.get(), pos, state);
    }
}
