package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A black hole obstacle that pulls the ball in; its reach and pull scale with the obstacle's speed. */
public class BlackHoleBlock extends ObstacleBlock {
    public static final MapCodec<BlackHoleBlock> CODEC = simpleCodec(BlackHoleBlock::new);
    /**
     * This is the pull radius at speed 1. radius(speed) = 2.6 × (0.6 + 0.4 × speed), so speed 0
     * gives 1.56 and speed 2 gives 3.64.
     */
    public static final double BASE_RADIUS = 2.6;

    public BlackHoleBlock(BlockBehaviour.Properties properties) {
        super(properties, "black_hole", ModBlockEntities.BLACK_HOLE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    public boolean tracked() {
        return true;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    /** Pull radius for the given speed. */
    public static double radius(float speed) { return BASE_RADIUS * (0.6 + 0.4 * speed); }

    /** Event-horizon radius for the given speed, never below 0.85. */
    public static double horizon(float speed) { return Math.max(0.85, radius(speed) * 0.42); }

    /** Convenience: derive both from the speed at a block position. */
    public static double radius(Level level, BlockPos pos) { return radius(speedAt(level, pos)); }
    /**
     * The horizon is 0.42 of the pull radius with a floor of 0.85. Speed 1 gives 1.092, while
     * speed 0 gives 0.655, which is raised to 0.85.
     */
    public static double horizon(Level level, BlockPos pos) { return horizon(speedAt(level, pos)); }

    /** Pull strength: base 0.03 scaled by the speed. */
    public static double strength(Level level, BlockPos pos) {
        // Strength uses the same 0.6 + 0.4 × speed factor as the radius, so reach and pull scale
        // together. Speed 1 gives 0.03 and speed 0 gives 0.018.
        return 0.03 * (0.6 + 0.4 * speedAt(level, pos));
    }

    /** Whether the obstacle at this position runs reversed. */
    public static boolean reversed(Level level, BlockPos pos) { return reversedAt(level, pos); }
}
