package com.music.minigolf.block.arcade;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.init.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A booster pad: speeds the ball along its facing (GolfBallEntity), and pushes players and mobs
 * standing on it the same way, with the shared cooldown of {@link ArcadePadHelper}.
 */
public class BoosterBlock extends Block {
    public static final MapCodec<BoosterBlock> CODEC = simpleCodec(BoosterBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * Two pixels tall and used for the outline only. Collision is empty, so the ball and entities
     * sit inside the pad, where the ball's boost (below 0.35) and entityInside fire.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 2, 16);

    public BoosterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing follows the placer's view direction, which is where the pad pushes.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Golf balls are not living entities; their boost is in GolfBallEntity.
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        // Entities passing above the pad are not pushed.
        if (entity.getY() - pos.getY() > 0.3) {
            return;
        }
        if (!ArcadePadHelper.tryUse(living, "booster", 6)) {
            return;
        }
        Direction dir = state.getValue(FACING);
        double speed = MiniGolfConfig.BOOSTER_PLAYER_SPEED.get();
        entity.setDeltaMovement(dir.getStepX() * speed, entity.getDeltaMovement().y, dir.getStepZ() * speed);
        // hurtMarked sends the new velocity to the client, which players need because their
        // movement is client-side.
        entity.hasImpulse = true;
        entity.hurtMarked = true;
        // entityInside runs on both sides, so feedback is played once, from the server.
        if (!level.isClientSide()) {
            Vec3 center = Vec3.atBottomCenterOf(pos);
            GolfFx.sound(level, center, ModSounds.BOOSTER, 1.0f, 0.95f + level.random.nextFloat() * 0.1f);
            GolfFx.fx(level, FxKind.BOOSTER, center, 0x40E8FF, 1f, dir.getStepX(), dir.getStepZ());
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }
}
