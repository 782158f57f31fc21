package com.music.minigolf.block.arcade;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A big bumper: a scaled-up bumper with a taller shape and its own codec. */
public class BigBumperBlock extends BumperBlock {
    /** Scale relative to the small bumper. */
    public static final float MODEL_SCALE = 1.5f;
    /** Extra boost factor for the big bumper. */
    public static final double EXTRA_BOOST = 1.15;

    /** Taller outline to fit the scaled model. */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 21, 15);

    /** Own codec, so the big bumper doesn't reuse the parent codec. */
    public static final MapCodec<BigBumperBlock> BIG_CODEC = simpleCodec(BigBumperBlock::new);

    /**
     * Returns BIG_CODEC so a decoded block is rebuilt as a BigBumperBlock and not as the parent
     * type.
     */
    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return BIG_CODEC;
    }

    public BigBumperBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline only. It is 21/16 = 1.3125 blocks tall, reaching 5 pixels into the block above.
        return SHAPE;
    }
}
