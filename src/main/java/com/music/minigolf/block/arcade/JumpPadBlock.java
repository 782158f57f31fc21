/*
 * Launches living entities off a thin pad that does not block movement, and works out a launch
 * velocity for golf balls from the same settings. entityInside filters the entity and asks
 * ArcadePadHelper for a cooldown slot. It then applies entityLaunch, marks the entity as launched,
 * and plays feedback on the server side. ballLaunch and entityLaunch both read the configured
 * power, scaled through powerMultiplier and shaped by isDirectional. The two nested subclasses
 * change only those hooks, the glow colour and their codec.
 */
package com.music.minigolf.block.arcade;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A jump pad: a living entity (other than a golf ball) standing on it is
 * launched upward, using the shared cooldown and feedback of
 * {@link ArcadePadHelper}. {@link #ballLaunch} gives the launch velocity for
 * a golf ball. {@link Super} launches harder, and {@link Launch} fires toward
 * its facing direction.
 */
public class JumpPadBlock extends BaseEntityBlock {

    /**
     * Each subclass overrides codec() with its own simpleCodec, so decoding rebuilds the subclass
     * instead of a plain pad.
     */
    public static final MapCodec<JumpPadBlock> CODEC = simpleCodec(JumpPadBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final int EVENT_JUMP = 1;

    /**
     * Four pixels tall over the whole cell; it is used only as the outline, because
     * getCollisionShape returns an empty shape.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 4, 16);

    public JumpPadBlock(BlockBehaviour.Properties properties) {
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
        // The facing comes from the placer's horizontal look direction; only directional pads use
        // it to aim the launch.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    /** Scales the launch power of this pad. */
    public double powerMultiplier() {
        return 1.0;
    }

    /**
     * Directional pads launch toward their facing instead of straight up
     * while keeping the horizontal motion.
     */
    public boolean isDirectional() {
        return false;
    }

    public int glowColor() {
        return 0xFFA040;
    }

    public Vec3 ballLaunch(BlockState state, Vec3 motion) {
        // The multiplier scales the configured power directly; with a configured power of 1.0, a
        // Launch pad facing east (stepX 1, stepZ 0) returns (1.1, 0.85, 0.0) and discards the
        // incoming motion.
        double bounce = MiniGolfConfig.JUMP_PAD_POWER.get() * powerMultiplier();
        if (isDirectional()) {
            Direction facing = state.getValue(FACING);
            double lateral = bounce * 1.1;
            return new Vec3(facing.getStepX() * lateral, bounce * 0.85, facing.getStepZ() * lateral);
        }
        // Straight-up pads keep 90% of the incoming horizontal speed and replace the vertical
        // speed with the bounce.
        return new Vec3(motion.x * 0.9, bounce, motion.z * 0.9);
    }

    public Vec3 entityLaunch(BlockState state, Vec3 motion) {
        // Entity launch power grows with the square root of the multiplier.
        double lift = MiniGolfConfig.JUMP_PAD_PLAYER_POWER.get() * Math.sqrt(powerMultiplier());
        // Directional entity launches push harder sideways than ball launches (1.3× against 1.1×)
        // and lower (0.75× against 0.85×).
        if (isDirectional()) {
            Direction facing = state.getValue(FACING);
            double lateral = lift * 1.3;
            return new Vec3(facing.getStepX() * lateral, lift * 0.75, facing.getStepZ() * lateral);
        }
        // Horizontal motion passes through unchanged; only the vertical speed is replaced.
        return new Vec3(motion.x, lift, motion.z);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Golf balls are left alone by this handler even though they may overlap the pad.
        if (entity instanceof GolfBallEntity) {
            return;
        }
        // The helper calls take a LivingEntity, so other entities such as items are ignored.
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        // Entities passing above the pad or already moving upward are not launched.
        if (entity.getY() - pos.getY() > 0.3 || entity.getDeltaMovement().y > 0.2) {
            return;
        }
        // ArcadePadHelper.tryUse decides under the "jump" key, with the value 10, whether this
        // entity may launch now; a refusal leaves its motion untouched.
        if (!ArcadePadHelper.tryUse(living, "jump", 10)) {
            return;
        }
        entity.setDeltaMovement(entityLaunch(state, entity.getDeltaMovement()));
        // hurtMarked makes the server send the new velocity to the client, which otherwise keeps
        // predicting its own motion.
        entity.hasImpulse = true;
        entity.hurtMarked = true;
        // Clears the fall distance built up before stepping on the pad, so it is not counted on
        // the landing after the launch.
        entity.resetFallDistance();
        ArcadePadHelper.markLaunched(living);
        // Feedback runs only on the server, so it fires once rather than again in the client's own
        // pass.
        if (!level.isClientSide()) {
            ArcadePadHelper.jumpFeedback(level, pos, state);
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An empty collision shape lets entities walk into the pad's cell instead of standing on a
        // 4-pixel step.
        return Shapes.empty();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default, so the model shape must be requested
        // explicitly.
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every variant gets the same JUMP_PAD block entity type.
        return new AnimatedBlockEntity(ModBlockEntities.JUMP_PAD.get(), pos, state);
    }

    /** A stronger jump pad. */
    public static class Super extends JumpPadBlock {

        public static final MapCodec<JumpPadBlock.Super> SUPER_CODEC = simpleCodec(JumpPadBlock.Super::new);

        public Super(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return SUPER_CODEC;
        }

        @Override
        public double powerMultiplier() {
            // Balls get 1.7× the configured power, while entities get √1.7 ≈ 1.30× because
            // entityLaunch takes the square root.
            return 1.7;
        }

        @Override
        public int glowColor() {
            return 0xC050FF;
        }
    }

    /** A pad that launches toward its facing direction. */
    public static class Launch extends JumpPadBlock {

        public static final MapCodec<JumpPadBlock.Launch> LAUNCH_CODEC = simpleCodec(JumpPadBlock.Launch::new);

        public Launch(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return LAUNCH_CODEC;
        }

        @Override
        public boolean isDirectional() {
            // This turns on the facing-based branch in both ballLaunch and entityLaunch.
            return true;
        }

        @Override
        public int glowColor() {
            return 0x40E8FF;
        }
    }
}
