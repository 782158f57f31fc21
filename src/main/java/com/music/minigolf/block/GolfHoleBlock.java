package com.music.minigolf.block;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.block.entity.GolfHoleBlockEntity;
import com.music.minigolf.init.ModBlockEntities;
import com.music.minigolf.init.ModSounds;
import com.music.minigolf.item.GolfClubItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The hole: its block entity captures and pulls in balls every server tick. The placer owns it;
 * a club raises the par (sneak lowers it) and an empty hand widens the capture radius (sneak
 * narrows it).
 */
public class GolfHoleBlock extends BaseEntityBlock {
    public static final MapCodec<GolfHoleBlock> CODEC = simpleCodec(GolfHoleBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    // Cup rim + flag pole, for the outline only. Collision is empty, so a ball rolls into the
    // hole's space, where the capture window is.
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(0, 0, 0, 16, 1, 16),
            Block.box(7.5, 1, 7.5, 8.5, 28, 8.5));

    public GolfHoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // FACING is always set in getStateForPlacement.
        registerDefaultState(stateDefinition.any());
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
        // The flag faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GolfHoleBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Capture runs on the server only; clients see the result through the ball entity.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.GOLF_HOLE.get(), GolfHoleBlockEntity::serverTick);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The model draws the cup and pole; the renderer adds only the cloth and the par label.
        return RenderShape.MODEL;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.getBlockEntity(pos) instanceof GolfHoleBlockEntity hole) {
            hole.getOwner().set(placer);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        boolean club = stack.getItem() instanceof GolfClubItem;
        if (!club && (!stack.isEmpty() || hand != InteractionHand.MAIN_HAND)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client returns success without changing anything and lets the server do the work.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof GolfHoleBlockEntity hole
                && hole.getOwner().canEdit(player)) {
            int step = player.isShiftKeyDown() ? -1 : 1;
            if (club) {
                hole.setPar(hole.getPar() + step);
            } else if (step > 0) {
                hole.increaseRadius();
            } else {
                hole.decreaseRadius();
            }
            level.playSound(null, pos, ModSounds.CONFIG_CLICK.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }
}
