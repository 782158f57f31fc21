package com.music.minigolf.block.obstacle;

import com.music.minigolf.init.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Base for the moving obstacles. Each keeps a speed and a reverse setting in its
 * {@link ObstacleBlockEntity}: right-clicking with an empty hand steps the speed through 0.5, 1,
 * 1.5 and 2, and sneaking flips the direction.
 */
public abstract class ObstacleBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    private final DeferredHolder<BlockEntityType<?>, BlockEntityType<ObstacleBlockEntity>> type;

    /**
     * The name is the block's registry name and is not needed here. The holder is still unbound
     * while blocks are built, so it is only read in newBlockEntity.
     */
    protected ObstacleBlock(BlockBehaviour.Properties properties, String name,
                            DeferredHolder<BlockEntityType<?>, BlockEntityType<ObstacleBlockEntity>> type) {
        super(properties);
        this.type = type;
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /** Whether ball physics finds this obstacle through {@link ObstacleTracker}. */
    public boolean tracked() {
        return true;
    }

    /** The obstacle's speed, 1 without a block entity. */
    public static float speedAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof ObstacleBlockEntity be ? be.speed() : 1.0f;
    }

    public static boolean reversedAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof ObstacleBlockEntity be && be.reversed();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // Held items keep their own use, so a club can still be swung at an obstacle.
        if (!player.getMainHandItem().isEmpty() || !(level.getBlockEntity(pos) instanceof ObstacleBlockEntity be)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            if (player.isShiftKeyDown()) be.toggleReversed();
            else be.cycleSpeed();
            level.playSound(null, pos, ModSounds.CONFIG_CLICK.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ObstacleBlockEntity(type.get(), pos, state);
    }
}
