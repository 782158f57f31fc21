/*
 * The cannon block sets its facing from the placer's view, records the placer as owner of its
 * CannonBlockEntity, and lets only a player the owner allows change that entity's angle or power,
 * on the server. The outline is a fixed box while collision is empty, and the block model draws
 * nothing, leaving the visuals to the block entity's renderer. Firing and loading are handled
 * outside this class.
 */
package com.music.minigolf.block.arcade;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.init.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The cannon: a ball rolling into it is loaded and fired along FACING (GolfBallEntity). The
 * placer owns it; right-click cycles the angle, sneak right-click cycles the power.
 */
public class CannonBlock extends BaseEntityBlock {
    public static final MapCodec<CannonBlock> CODEC = simpleCodec(CannonBlock::new);
    /**
     * Reuses vanilla's horizontal facing property, so it only holds the four horizontal
     * directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * Carriage, wheels and barrel, for the outline only. Collision is empty, so the ball rolls
     * into the cannon's space, where it is loaded.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 12, 15);

    public CannonBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH stands only until getStateForPlacement replaces it when a player places the block.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this, setValue(FACING, ...) in the constructor would throw, because the state
        // would lack the property.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing follows the placer's view direction, which is where the cannon fires.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The super call runs first; the block entity already exists at pos when this runs, so the
        // owner can be stored on it.
        super.setPlacedBy(level, pos, state, placer, stack);
        // The pattern match skips the owner step if some other block entity, or none, is at pos; a
        // null placer is passed on as is.
        if (level.getBlockEntity(pos) instanceof CannonBlockEntity cannon) {
            cannon.getOwner().set(placer);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // The client returns success without changing anything and lets the server do the work.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CannonBlockEntity cannon
                && cannon.getOwner().canEdit(player)) {
            // Each click advances one step; sneaking picks power and a plain click picks angle.
            if (player.isShiftKeyDown()) {
                cannon.cyclePower();
            } else {
                cannon.cycleAngle();
            }
            // A null player makes the server send the click sound to every nearby player, the
            // clicker included.
            level.playSound(null, pos, ModSounds.CONFIG_CLICK.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        // Gives SUCCESS on the client, which swings the arm, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // CannonRenderer draws the whole model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed cannon gets its own entity, which holds its owner, angle and power.
        return new CannonBlockEntity(pos, state);
    }
}
