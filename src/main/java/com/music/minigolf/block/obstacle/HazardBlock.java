package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A water or lava basin set into the course floor. A ball that sinks into it costs a penalty
 * stroke and goes back to its last shot (BallObstacles.checkTraps).
 */
public class HazardBlock extends Block {
    /**
     * Decoding goes through WATER, so a decoded hazard is always a water hazard.
     */
    public static final MapCodec<HazardBlock> CODEC = simpleCodec(props -> new HazardBlock(props, Kind.WATER));

    /**
     * The basin floor, 4 pixels below the block top and 1 below the liquid surface at 13. A ball
     * resting on it sits at local height 0.75, under the 0.7725 at which it falls in.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 12, 16);

    public enum Kind { WATER, LAVA }

    private final Kind kind;

    public HazardBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
