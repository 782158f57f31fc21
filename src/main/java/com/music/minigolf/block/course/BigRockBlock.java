package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.init.ModBlocks;
import com.music.minigolf.init.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Multi-block rock obstacle. The placed block is the root cell; its own shape
 * covers only the root's lowest layer, and the remaining cells are filled
 * with {@link RockPartBlock}s pointing back to the root. The footprint and
 * per-cell pixel heights come from {@link Size}, rotated by the facing.
 */
public class BigRockBlock extends HorizontalDirectionalBlock implements RoundObstacle {

    public static final MapCodec<BigRockBlock> CODEC =
            simpleCodec(props -> new BigRockBlock(props, Size.R2X2));

    /**
     * Heights are in pixels, 16 per block layer. A cell taller than 16 gets extra layers above it,
     * so the 28 at the middle of R3X3 spans two layers. Footprint coordinates are offsets from the
     * root, which is always (0, 0).
     */
    public enum Size {
        /** 2x2 footprint. */
        R2X2(new int[]{0, 1}, new int[]{0, 1}, new int[][]{{14, 12}, {11, 13}}),
        /** 2 wide, 3 deep. */
        R2X3(new int[]{0, 1}, new int[]{-1, 0, 1}, new int[][]{{10, 8}, {20, 16}, {12, 9}}),
        /** The big one. */
        R3X3(new int[]{-1, 0, 1}, new int[]{-1, 0, 1}, new int[][]{{9, 14, 8}, {15, 28, 18}, {7, 16, 10}});

        public final int[] xs;   // footprint x coordinates (local frame)
        public final int[] zs;   // footprint z coordinates
        public final int[][] heights; // [zi][xi] pixel height

        Size(int[] xs, int[] zs, int[][] heights) {
            this.xs = xs;
            this.zs = zs;
            this.heights = heights;
        }

        /**
         * heights is indexed by position within zs and xs, not by the coordinate itself, so
         * negative offsets work.
         */
        int height(int lx, int lz) {
            for (int zi = 0; zi < zs.length; zi++) {
                for (int xi = 0; xi < xs.length; xi++) {
                    if (xs[xi] == lx && zs[zi] == lz) {
                        return heights[zi][xi];
                    }
                }
            }
            return -1; // outside the footprint: no part
        }
    }

    private final Size size;

    public BigRockBlock(BlockBehaviour.Properties properties, Size size) {
        super(properties);
        this.size = size;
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

    /** Quarter-turns of a facing relative to NORTH. */
    private static int turns(Direction facing) {
        // UP and DOWN would fall to 0, but FACING only holds horizontal values.
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    /** Model-frame offset to world-frame offset. */
    static int[] toWorld(int lx, int lz, Direction facing) {
        int x = lx, z = lz;
        // Each quarter turn maps (x, z) to (-z, x). Facing EAST turns the local offset (1, 0) into
        // (0, 1).
        for (int i = 0; i < turns(facing); i++) {
            int nx = -z;
            z = x;
            x = nx;
        }
        return new int[]{x, z};
    }

    /** World-frame offset (from the root) back to the model frame. */
    static int[] toLocal(int wx, int wz, Direction facing) {
        int x = wx, z = wz;
        // This is the inverse of toWorld: each turn maps (x, z) to (z, -x), so (0, 1) under EAST
        // returns to (1, 0).
        for (int i = 0; i < turns(facing); i++) {
            int nx = z;
            z = -x;
            x = nx;
        }
        return new int[]{x, z};
    }

    /** World positions of all part cells, excluding the root cell itself. */
    List<BlockPos> parts(BlockPos pos, Direction facing) {
        List<BlockPos> out = new ArrayList<>();
        for (int lz : size.zs) {
            for (int lx : size.xs) {
                int[] w = toWorld(lx, lz, facing);
                int h = size.height(lx, lz);
                // A cell gets layers while dy * 16 < h. Height 20 gives dy 0 and 1, 16 gives only
                // dy 0, and -1 gives none. Only layer 0 of the root is skipped, so the root's
                // upper layers are parts.
                for (int dy = 0; dy * 16 < h; dy++) {
                    if (lx == 0 && lz == 0 && dy == 0) {
                        continue; // the root cell
                    }
                    out.add(pos.offset(w[0], dy, w[1]));
                }
            }
        }
        return out;
    }

    /** Shape of one cell layer, given as a world-frame offset from the root. */
    VoxelShape cellShape(BlockState state, int dx, int dy, int dz) {
        int[] l = toLocal(dx, dz, state.getValue(FACING));
        // This is the height left above this layer, capped at one block. The R3X3 root at dy 1
        // keeps 28 - 16 = 12 pixels.
        int h = size.height(l[0], l[1]) - dy * 16;
        if (h <= 0) {
            return Shapes.empty();
        }
        return Block.box(0, 0, 0, 16, Math.min(16, h), 16);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
        Level level = context.getLevel();
        // Placement fails if any part cell is occupied or outside the world.
        for (BlockPos p : parts(context.getClickedPos(), context.getHorizontalDirection())) {
            // Returning null cancels the whole placement, so this method never leaves a partial
            // rock.
            if (!level.getBlockState(p).canBeReplaced(context) || !level.isInWorldBounds(p)) {
                return null;
            }
        }
        return state;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.isClientSide) {
            return; // parts appear for everyone through the server's block updates
        }
        Direction facing = state.getValue(FACING);
        for (BlockPos p : parts(pos, facing)) {
            // For R2X2 facing NORTH, the part at offset (1, 0, 1) stores (-1, 0, -1). Flag 3
            // notifies neighbours and sends the change to clients.
            BlockPos toRoot = pos.subtract(p); // part -> root
            level.setBlock(p,
                    RockPartBlock.pointingTo(ModBlocks.ROCK_PART.get().defaultBlockState(), toRoot), 3);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when the block itself changes, not when only its state does. Cells that no
        // longer hold a RockPartBlock are left alone.
        if (!state.is(newState.getBlock())) {
            for (BlockPos p : parts(pos, state.getValue(FACING))) {
                if (level.getBlockState(p).getBlock() instanceof RockPartBlock) {
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // R3X3 (28) and R2X3 (20) roots clamp to a full 16-pixel cell and get the 15.99 box, while
        // the R2X2 root stays 14 pixels.
        VoxelShape s = cellShape(state, 0, 0, 0);
        // A full-height root cell stays just below a full block.
        return s.max(Direction.Axis.Y) >= 1.0 ? Block.box(0, 0, 0, 16, 15.99, 16) : s;
    }

    @Override
    public double restitution() {
        return 0.6;
    }

    @Override
    public float hitPitch() {
        return 0.75f;
    }

    @Override
    public Holder<SoundEvent> hitSound() {
        return ModSounds.THUD;
    }

    @Override
    public Vec3 bounceCenter(BlockGetter level, BlockPos pos, BlockState state) {
        // Footprint centroid in the world frame (matters on asymmetric
        // footprints like the 2x3 rock).
        Direction facing = state.getValue(FACING);
        // This is a plain mean of the footprint coordinates that ignores heights. R2X3 gives (0.5,
        // 0), which facing EAST turns into (0, 0.5).
        double cx = 0, cz = 0;
        for (int lx : size.xs) {
            cx += lx;
        }
        for (int lz : size.zs) {
            cz += lz;
        }
        cx /= size.xs.length;
        cz /= size.zs.length;
        double x = cx, z = cz;
        // Same rotation as toWorld, done in doubles.
        for (int i = 0; i < turns(facing); i++) {
            double nx = -z;
            z = x;
            x = nx;
        }
        return new Vec3(pos.getX() + 0.5 + x, pos.getY() + 0.5, pos.getZ() + 0.5 + z);
    }
}
