/*
 * Gives single-cell course obstacles the outline shape, bounce restitution and hit pitch of the
 * Kind passed to the constructor. Every kind plays the same thud sound. The random facing on
 * placement leaves the shape and the bounce values unchanged.
 */
package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.init.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Single-block course decoration. Each {@link Kind} sets the shape, the
 * ball's restitution and the hit pitch. The horizontal
 * {@link HorizontalDirectionalBlock#FACING} is chosen at random on placement.
 */
public class CourseDecorBlock extends HorizontalDirectionalBlock implements RoundObstacle {

    /**
     * The codec always builds a PEBBLES instance, whatever kind the registered block was
     * constructed with.
     */
    public static final MapCodec<CourseDecorBlock> CODEC =
            simpleCodec(props -> new CourseDecorBlock(props, Kind.PEBBLES));

    public enum Kind {
        /**
         * Shapes are in pixels. STANDING_STONE (24) and GARDEN_TORCH (19) rise above one full
         * block.
         */
        PEBBLES(Block.box(3, 0, 3, 13, 4, 13), 0.55, 1.35f),
        BOULDER(Block.box(1, 0, 1, 15, 13, 15), 0.6, 0.85f),
        FLAT_ROCK(Block.box(1, 0, 1, 15, 5, 15), 0.55, 1.05f),
        STANDING_STONE(Block.box(4, 0, 4, 12, 24, 12), 0.6, 0.8f),
        GARDEN_TORCH(Block.box(6.5f, 0, 6.5f, 9.5f, 19, 9.5f), 0.5, 1.2f),
        CACTUS(Block.box(5, 0, 5, 11, 14, 11), 0.4, 1.15f);

        final VoxelShape shape;
        final double restitution;
        final float pitch;

        /**
         * Restitution is returned through RoundObstacle.restitution(), and the pitch is paired
         * with the shared THUD sound.
         */
        Kind(VoxelShape shape, double restitution, float pitch) {
            this.shape = shape;
            this.restitution = restitution;
            this.pitch = pitch;
        }
    }

    private final Kind kind;

    public CourseDecorBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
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
        // The facing comes from the level's random source, not from the placer.
        return this.defaultBlockState().setValue(FACING,
                Direction.Plane.HORIZONTAL.getRandomDirection(context.getLevel().random));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same shape serves as the collision shape, because no getCollisionShape override is
        // present.
        return kind.shape;
    }

    @Override
    public double restitution() {
        return kind.restitution;
    }

    @Override
    public float hitPitch() {
        return kind.pitch;
    }

    @Override
    public Holder<SoundEvent> hitSound() {
        // Kinds sound different only through the pitch from hitPitch.
        return ModSounds.THUD;
    }
}
