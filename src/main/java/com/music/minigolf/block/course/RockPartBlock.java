/*
 * Invisible helper cell of a BigRockBlock that stores, in three integer properties, its offset to
 * the main block. Its shape, clone item and bounce center are all looked up through that main
 * block, with fallbacks when the main block is missing. Breaking a cell also breaks the main
 * block. Restitution, hit sound and pitch are fixed here.
 */
package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.init.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One cell of a {@link BigRockBlock}: invisible, mirrors the main's shape and bounce center, and
 * breaking it breaks the main block.
 */
public class RockPartBlock extends Block implements RoundObstacle {
    public static final MapCodec<RockPartBlock> CODEC = simpleCodec(RockPartBlock::new);

    // Offset to the main block, stored shifted so it fits non-negative properties.
    public static final IntegerProperty DX = IntegerProperty.create("dx", 0, 4);
    /**
     * DX and DZ range over 0 to 4, holding offsets from -2 to +2. DY ranges over 0 to 2, holding
     * -1 to +1.
     */
    public static final IntegerProperty DY = IntegerProperty.create("dy", 0, 2);
    public static final IntegerProperty DZ = IntegerProperty.create("dz", 0, 4);

    public RockPartBlock(Properties properties) {
        super(properties);
        // These values decode to a zero offset, so a default-state cell points at itself and finds
        // no BigRockBlock there.
        registerDefaultState(
                this.stateDefinition
                        .any()
                        .setValue(DX, 2)
                        .setValue(DY, 1)
                        .setValue(DZ, 2));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DX, DY, DZ);
    }

    /**
     * Adds the shifts before storing. For example, an offset of (-1, 0, 2) is stored as DX 1, DY
     * 1, DZ 4. An offset outside the ranges is rejected by setValue with an exception.
     */
    static BlockState pointingTo(BlockState state, Vec3i toMain) {
        return state.setValue(DX, toMain.getX() + 2)
                .setValue(DY, toMain.getY() + 1)
                .setValue(DZ, toMain.getZ() + 2);
    }

    /**
     * Inverse of pointingTo. For example, DX 1, DY 1, DZ 4 at (10, 64, 10) gives a main block at
     * (9, 64, 12).
     */
    static BlockPos mainPos(BlockPos pos, BlockState state) {
        return pos.offset(state.getValue(DX) - 2, state.getValue(DY) - 1, state.getValue(DZ) - 2);
    }

    /** No model of its own. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        BlockPos main = mainPos(pos, state);
        BlockState mainState = level.getBlockState(main);
        if (mainState.getBlock() instanceof BigRockBlock rock) {
            // Passes the cell's position relative to the main block, which is the negation of the
            // stored offset.
            return rock.cellShape(
                    mainState,
                    pos.getX() - main.getX(),
                    pos.getY() - main.getY(),
                    pos.getZ() - main.getZ());
        }
        // If the main block is gone or replaced, the cell has no shape.
        return Shapes.empty();
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos main = mainPos(pos, state);
        if (level.getBlockState(main).getBlock() instanceof BigRockBlock) {
            // The main block drops items only when the player is not in creative mode.
            level.destroyBlock(main, !player.isCreative(), player);
        }
        // The cell itself still goes through the normal break handling after the main block is
        // destroyed.
        return super.playerWillDestroy(level, pos, state, player);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        BlockState main = level.getBlockState(mainPos(pos, state));
        // Gives the main block's item, or an empty stack when no BigRockBlock is at the main
        // position.
        return main.getBlock() instanceof BigRockBlock ? new ItemStack(main.getBlock()) : ItemStack.EMPTY;
    }

    @Override
    public double restitution() {
        return 0.6;
    }

    @Override
    public Holder<SoundEvent> hitSound() {
        return ModSounds.THUD;
    }

    @Override
    public float hitPitch() {
        return 0.75f;
    }

    @Override
    public Vec3 bounceCenter(BlockGetter level, BlockPos pos, BlockState state) {
        // Delegating with the main block's position means every cell of one rock reports the same
        // center. Without a main block, the cell falls back to its own center.
        BlockPos main = mainPos(pos, state);
        BlockState mainState = level.getBlockState(main);
        if (mainState.getBlock() instanceof BigRockBlock rock) {
            return rock.bounceCenter(level, main, mainState);
        }
        return pos.getCenter();
    }
}
