package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A pipe segment: a central core with an arm toward each connected neighbour. Chain several and the
 * ball enters at one end and is routed through the connected run out the other end.
 *
 * <p>Connections are baked into the blockstate at placement/update time from real neighbours
 * (mirroring vanilla pipes), so the collision shape is pure state and {@link #route} only needs
 * positions — no BlockEntity required.
 */
public class PipeBlock extends Block {
    public static final MapCodec<PipeBlock> CODEC = simpleCodec(PipeBlock::new);

    /** One connection flag per side, reusing vanilla's {@link net.minecraft.world.level.block.PipeBlock} direction properties. */
    public static final Map<Direction, BooleanProperty> PROPS = net.minecraft.world.level.block.PipeBlock.PROPERTY_BY_DIRECTION;

    /** Hard cap on routed pipe length (blocks) to guard against malformed/cyclic runs. */
    private static final int MAX_LENGTH = 256;

    /** The 64 connection-mask shapes, built once. */
    private static final VoxelShape[] SHAPES = new VoxelShape[1 << Direction.values().length];
    /**
     * ARMS and MOUTHS must be filled before the mask loop below reads them, so they stay ahead of
     * it in this static block.
     */
    private static final Map<Direction, VoxelShape> ARMS = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape> MOUTHS = new EnumMap<>(Direction.class);
    /**
     * An 8 px cube in the middle of the block; every mask includes it.
     */
    private static final VoxelShape CORE = Block.box(4, 4, 4, 12, 12, 12);

    static {
        ARMS.put(Direction.NORTH, Block.box(4, 4, 0, 12, 12, 4));
        ARMS.put(Direction.SOUTH, Block.box(4, 4, 12, 12, 12, 16));
        ARMS.put(Direction.WEST, Block.box(0, 4, 4, 4, 12, 12));
        ARMS.put(Direction.EAST, Block.box(12, 4, 4, 16, 12, 12));
        ARMS.put(Direction.DOWN, Block.box(4, 0, 4, 12, 4, 12));
        ARMS.put(Direction.UP, Block.box(4, 12, 4, 12, 16, 12));

        // Flared mouths, added on the open side of a pipe with a single connection.
        MOUTHS.put(Direction.NORTH, Block.box(2, 2, 0, 14, 14, 3));
        MOUTHS.put(Direction.SOUTH, Block.box(2, 2, 13, 14, 14, 16));
        MOUTHS.put(Direction.WEST, Block.box(0, 2, 2, 3, 14, 14));
        MOUTHS.put(Direction.EAST, Block.box(13, 2, 2, 16, 14, 14));
        MOUTHS.put(Direction.DOWN, Block.box(2, 0, 2, 14, 3, 14));
        MOUTHS.put(Direction.UP, Block.box(2, 13, 2, 14, 16, 14));
        // Bit i of the mask is the direction with ordinal i, so six directions give 64 masks.
        // getShape must build its mask the same way.
        for (int mask = 0; mask < SHAPES.length; mask++) {
            VoxelShape shape = CORE;
            Direction only = null;
            int count = 0;
            for (Direction d : Direction.values()) {
                if ((mask & (1 << d.ordinal())) != 0) {
                    shape = Shapes.or(shape, ARMS.get(d));
                    only = d;
                    ++count;
                }
            }
            // An end piece also gets the opposite arm and a flared mouth, so its open side reaches
            // the block face. For example, a pipe connected only NORTH gains the SOUTH arm and
            // SOUTH mouth.
            if (count == 1) {
                Direction open = only.getOpposite();
                shape = Shapes.or(shape, ARMS.get(open), MOUTHS.get(open));
            }
            // Optimised once here, so getShape only does an array lookup.
            SHAPES[mask] = shape.optimize();
        }
    }

    public PipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        var def = stateDefinition.any();
        // All six flags start false, so an isolated pipe is just the core.
        for (BooleanProperty p : PROPS.values()) def = def.setValue(p, false);
        registerDefaultState(def);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        PROPS.values().forEach(builder::add);
    }

    /** {@code state} with each connection flag set from the live neighbour; piping to anything else stays closed. */
    private BlockState connect(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            // Only PipeBlock neighbours, subclasses included, open a side; anything else leaves
            // that side closed.
            state = state.setValue(PROPS.get(d), level.getBlockState(pos.relative(d)).getBlock() instanceof PipeBlock);
        }
        return state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return connect(defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(
            BlockState state,
            Direction direction,
            BlockState neighbor,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighborPos
    ) {
        // Called for one changed side at a time, so only that direction's flag is recomputed.
        return state.setValue(PROPS.get(direction), neighbor.getBlock() instanceof PipeBlock);
    }


    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int mask = 0;
        for (Direction d : Direction.values()) {
            // Same bit layout as the static mask loop; a different order would pick the wrong
            // shape.
            if (state.getValue(PROPS.get(d))) mask |= 1 << d.ordinal();
        }
        return SHAPES[mask];
    }

    /** Lets skylight pass through. */
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    /** Full shade brightness. */
    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    /**
     * The open side of a pipe with exactly one connection (opposite that connection), or {@code null}
     * if the state is not a pipe or has no or several connections.
     */
    public static @Nullable Direction opening(BlockState state) {
        // A non-pipe state is rejected before its connection flags are read.
        if (!(state.getBlock() instanceof PipeBlock)) return null;
        Direction only = null;
        for (Direction d : Direction.values()) {
            if (state.getValue(PROPS.get(d))) {
                if (only != null) return null; // more than one connection = a through/bend/tee
                only = d;
            }
        }
        // With no connection at all, there is no opening.
        return only == null ? null : only.getOpposite();
    }

    /** Result of routing a ball through a run: the world-space path, and where it leaves. */
    public record Route(List<Vec3> points, Direction exit, BlockPos exitPos) {}

    /**
     * Walks the run from entry and returns null in three cases: entry is a dead end, the far end
     * is not a single-connection pipe, or the run exceeds MAX_LENGTH. The entry must hold a pipe
     * state, because its connection flags are read unchecked.
     */
    @Nullable
    public static Route route(BlockGetter level, BlockPos entry, double ballRadius) {
        List<Vec3> points = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        BlockPos cur = entry;
        BlockPos prev = null;
        // Each step adds one point, so a route has at most 256 points.
        for (int i = 0; i < MAX_LENGTH; i++) {
            visited.add(cur);
            // Each point sits ballRadius below the block centre. For example, block (0, 64, 0)
            // with radius 0.1 gives (0.5, 64.4, 0.5).
            points.add(Vec3.atCenterOf(cur).subtract(0, ballRadius, 0));

            BlockState state = level.getBlockState(cur);
            BlockPos next = null;
            // At a tee the first usable direction in Direction.values() order wins; other branches
            // are never explored.
            for (Direction d : Direction.values()) {
                if (!state.getValue(PROPS.get(d))) continue;
                BlockPos n = cur.relative(d);
                if (n.equals(prev) || visited.contains(n)) continue;             // don't backtrack/loop
                if (!(level.getBlockState(n).getBlock() instanceof PipeBlock)) continue; // only pipes continue the run
                next = n;
                break;
            }
            if (next == null) {
                if (cur.equals(entry)) return null; // struck into a dead end on entry, nowhere to go
                Direction exit = opening(state);    // the run's far end
                // A far end with several connections, as when a cycle closes back on itself,
                // yields no route.
                return exit == null ? null : new Route(points, exit, cur);
            }
            prev = cur;
            cur = next;
        }
        return null; // too long
    }
}
