/*
 * Defines a tee block that holds at most one golf ball. Whether it is loaded is the HAS_BALL state
 * flag, and the ball owner's name and UUID are kept in the GolfTeeBlockEntity. Using a golf ball
 * item on an empty tee writes ownership to the entity, sets the flag and consumes one item. Using
 * an empty main hand on a loaded tee rebuilds a ball item carrying that ownership, clears the
 * entity and resets the flag. Breaking a loaded tee pops the same rebuilt ball, so ownership
 * survives both ways the ball can leave.
 */
package com.music.minigolf.block;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.block.entity.GolfTeeBlockEntity;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.init.ModDataComponents;
import com.music.minigolf.init.ModItems;
import com.music.minigolf.init.ModSounds;
import com.music.minigolf.item.GolfBallItem;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GolfTeeBlock extends BaseEntityBlock {
    public static final MapCodec<GolfTeeBlock> CODEC = simpleCodec(GolfTeeBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty HAS_BALL = BooleanProperty.create("has_ball");

    /**
     * Equals the top of the pedestal post in SHAPE, 4.75 pixels or about 0.297 blocks above the
     * block's base.
     */
    public static final double BALL_HEIGHT = 4.75 / 16.0;

    // Flat mat + pedestal post that rises just under the ball
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(1, 0, 1, 15, 1, 15),
            Block.box(6.75, 1, 6.75, 9.25, 4.75, 9.25));
    // Collision is only the mat (1/16 block); the post has no collision
    private static final VoxelShape MAT = Block.box(1, 0, 1, 15, 1, 15);

    public GolfTeeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Only HAS_BALL is fixed here; FACING keeps whatever value the state definition picks
        // first.
        registerDefaultState(stateDefinition.any().setValue(HAS_BALL, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HAS_BALL);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The tee faces back toward the placer; a player looking north gets FACING south.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(HAS_BALL, false);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Entities collide only with the 1-pixel mat, while getShape still lets the post be
        // targeted and outlined.
        return MAT;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GolfTeeBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (stack.getItem() instanceof GolfBallItem && !state.getValue(HAS_BALL)) {
            // State is changed only on the server; the client just reports success so the hand
            // swings.
            if (!level.isClientSide()) {
                // Set ball ownership before setting the block
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof GolfTeeBlockEntity tee) {
                    String ownerName = stack.get(ModDataComponents.OWNER_NAME.get());
                    String ownerUUID = stack.get(ModDataComponents.OWNER_UUID.get());
                    
                    // If ball doesn't have ownership, set it to current player
                    if (ownerName == null || ownerName.isEmpty()) {
                        // A ball with no owner name adopts the placing player's name and UUID. A
                        // ball with a name but no UUID keeps a null UUID.
                        ownerName = player.getName().getString();
                        ownerUUID = player.getUUID().toString();
                    }
                    
                    tee.setBallOwner(ownerName, ownerUUID);
                }
                
                // Flag 3 notifies neighbours and sends the change to clients. Because the block
                // stays a tee, onRemove skips its drop for this state change.
                level.setBlock(pos, state.setValue(HAS_BALL, true), 3);
                stack.shrink(1);
                level.playSound(null, pos, ModSounds.BALL_PLACE.get(), SoundSource.BLOCKS, 1.0f, 1.2f);
                GolfFx.fx(level, FxKind.BALL_PLACE, Vec3.atBottomCenterOf(pos));
                player.displayClientMessage(Component.translatable("message.minigolf.ball_placed").withStyle(ChatFormatting.GREEN), true);
            }
            // This gives SUCCESS on the client and CONSUME on the server, so the item use stops
            // here on both sides.
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        else if (state.getValue(HAS_BALL) && stack.isEmpty() && hand == InteractionHand.MAIN_HAND) {
            if (!level.isClientSide()) {
                ItemStack ball = new ItemStack(ModItems.GOLF_BALL.get());
                
                // Preserve ball ownership from tee
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof GolfTeeBlockEntity tee) {
                    String ownerName = tee.getBallOwnerName();
                    String ownerUUID = tee.getBallOwnerUUID();
                    
                    // Apply ownership to the ball item
                    if (ownerName != null && !ownerName.isEmpty()) {
                        // Only non-empty values are copied, so a tee with no recorded owner yields
                        // a plain ball, which adopts its next placer at the check above.
                        ball.set(ModDataComponents.OWNER_NAME.get(), ownerName);
                    }
                    if (ownerUUID != null && !ownerUUID.isEmpty()) {
                        ball.set(ModDataComponents.OWNER_UUID.get(), ownerUUID);
                    }
                    
                    tee.clearBall();
                }
                
                // With a full inventory, the ball is dropped at the player instead of being lost.
                if (!player.getInventory().add(ball)) {
                    player.drop(ball, false);
                }
                // This runs after clearBall, so the entity and the state agree that the tee is
                // empty.
                level.setBlock(pos, state.setValue(HAS_BALL, false), 3);
                level.playSound(null, pos, ModSounds.BALL_PLACE.get(), SoundSource.BLOCKS, 0.8f, 0.8f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        // This covers other items, a ball used on an already loaded tee, and a non-empty hand on a
        // loaded tee.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The same-block check is needed because HAS_BALL changes also pass through onRemove.
        // Without it, the setBlock at retrieval would pop a second ball next to the one handed to
        // the player.
        if (!state.is(newState.getBlock()) && state.getValue(HAS_BALL)) {
            // The entity must be read before super.onRemove, which removes it once the block
            // changes.
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof GolfTeeBlockEntity tee) {
                ItemStack ball = new ItemStack(ModItems.GOLF_BALL.get());
                
                // Preserve ball ownership when breaking tee
                String ownerName = tee.getBallOwnerName();
                String ownerUUID = tee.getBallOwnerUUID();
                
                if (ownerName != null && !ownerName.isEmpty()) {
                    ball.set(ModDataComponents.OWNER_NAME.get(), ownerName);
                }
                if (ownerUUID != null && !ownerUUID.isEmpty()) {
                    ball.set(ModDataComponents.OWNER_UUID.get(), ownerUUID);
                }
                
                // The ball spawns as an item entity at the tee's position.
                Block.popResource(level, pos, ball);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
