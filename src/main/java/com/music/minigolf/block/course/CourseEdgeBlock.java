/*
 * Full-block course pieces with thin rails standing on some of their horizontal sides, turned by a
 * FACING property. The constructor asks the subclass's railSides for each of the four horizontal
 * facings and caches two things per facing: the rail footprints as block-local boxes and the
 * outline shape, which is the cube plus a short box on top of each rail. After that, getShape and
 * ballRailsOnTop are plain lookups by FACING. Friction, bounce and landing effects are handed to
 * the Terrain given at construction, felt by default. The five nested variants differ only in
 * which sides railSides returns.
 */
package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Course edge pieces: full blocks with rails standing on some of their sides. */
public abstract class CourseEdgeBlock extends HorizontalDirectionalBlock implements CoursePiece {
    /**
     * Depth of each rail into the block from its side, as a fraction of a block. For example, a
     * north rail covers z from 0 to 0.125.
     */
    private static final double RAIL = 2.0 / 16.0; // thickness of the rail slab

    /**
     * Footprints keep the full 0 to 1 height from railFootprint, so the rail's own height is not
     * in these boxes. Filled once per horizontal facing in the constructor and only read
     * afterwards.
     */
    private final Map<Direction, List<AABB>> rails = new EnumMap<>(Direction.class);
    /**
     * Outline shapes per facing, built alongside rails so the two maps always describe the same
     * sides.
     */
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
    private final Terrain terrain;

    protected CourseEdgeBlock(Properties properties) {
        this(properties, Terrain.FELT);
    }

    protected CourseEdgeBlock(Properties properties, Terrain terrain) {
        super(properties);
        this.terrain = terrain;
        // NORTH is the default until getStateForPlacement sets the player's direction.
        registerDefaultState(
                this.stateDefinition
                        .any()
                        .setValue(FACING, Direction.NORTH));
        // railSides is called here, before any subclass constructor body runs, so an
        // implementation may use only its facing argument and not the subclass's own fields.
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            List<AABB> railList = new ArrayList<>();
            // Each facing starts from the full cube, so a piece with no rail sides keeps exactly
            // the plain block shape.
            VoxelShape shape = Shapes.block();
            for (Direction side : railSides(facing)) {
                AABB rail = railFootprint(side);
                railList.add(rail);
                // The rail stands on top of the full block, 3/16 tall.
                shape =
                        Shapes.or(
                                shape,
                                Shapes.box(
                                        rail.minX,
                                        1.0,
                                        rail.minZ,
                                        rail.maxX,
                                        1.0 + 3.0 / 16.0,
                                        rail.maxZ));
            }
            // List.copyOf gives an unmodifiable list, so callers of ballRailsOnTop cannot change
            // the cached rails shared by every state with this facing.
            this.rails.put(facing, List.copyOf(railList));
            // optimize merges the cube and rail boxes into a simpler shape once, instead of on
            // every shape query.
            this.shapes.put(facing, shape.optimize());
        }
    }

    /** The sides of this piece that have rails, for the given facing. */
    protected abstract Set<Direction> railSides(Direction facing);

    /**
     * Maps a side to a RAIL-deep strip along that edge of the block. EAST falls to the default
     * arm, giving x from 1 - RAIL to 1 across the full z range.
     */
    private static AABB railFootprint(Direction side) {
        return switch (side) {
            case NORTH -> new AABB(0, 0, 0, 1, 1, RAIL);
            case SOUTH -> new AABB(0, 0, 1 - RAIL, 1, 1, 1);
            case WEST -> new AABB(0, 0, 0, RAIL, 1, 1);
            default -> new AABB(1 - RAIL, 0, 0, 1, 1, 1);
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The facing is the horizontal direction the placing player looks. A Side piece therefore
        // gets its rail on the side facing away from the player.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        // Same cached shape for every context, since the map was filled for all four horizontal
        // facings.
        return shapes.get(state.getValue(FACING));
    }

    @Override
    public double ballFriction() {
        return terrain.friction;
    }

    @Override
    public double ballBounce() {
        return terrain.bounce;
    }

    @Override
    public void onBallLanded(Level level, Vec3 pos, double impact) {
        terrain.onBallLanded(level, pos, impact);
    }

    @Override
    public List<AABB> ballRailsOnTop(BlockState state) {
        // Returns the cached unmodifiable list. It is empty for Exit and Entry.
        return rails.get(state.getValue(FACING));
    }

    // ---- The five variants ----

    /** Exit piece: no rails. */
    public static class Exit extends CourseEdgeBlock {
        /**
         * simpleCodec builds instances through the one-argument constructor, so a codec-made piece
         * always uses Terrain.FELT.
         */
        public static final MapCodec<Exit> CODEC = simpleCodec(Exit::new);

        public Exit(Properties p) {
            super(p);
        }

        public Exit(Properties p, Terrain t) {
            super(p, t);
        }

        @Override
        protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
            return CODEC;
        }

        @Override
        protected Set<Direction> railSides(Direction facing) {
            return Set.of();
        }
    }

    /** Entry piece: no rails. */
    public static class Entry extends CourseEdgeBlock {
        public static final MapCodec<Entry> CODEC = simpleCodec(Entry::new);

        public Entry(Properties p) {
            super(p);
        }

        public Entry(Properties p, Terrain t) {
            super(p, t);
        }

        @Override
        protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
            return CODEC;
        }

        @Override
        protected Set<Direction> railSides(Direction facing) {
            return Set.of();
        }
    }

    /** Plain side: one rail on the facing side. */
    public static class Side extends CourseEdgeBlock {
        public static final MapCodec<Side> CODEC = simpleCodec(Side::new);

        public Side(Properties p) {
            super(p);
        }

        public Side(Properties p, Terrain t) {
            super(p, t);
        }

        @Override
        protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
            return CODEC;
        }

        @Override
        protected Set<Direction> railSides(Direction facing) {
            return Set.of(facing);
        }
    }

    /** Corner: rails on the facing side and the side clockwise of it. */
    public static class Corner extends CourseEdgeBlock {
        public static final MapCodec<Corner> CODEC = simpleCodec(Corner::new);

        public Corner(Properties p) {
            super(p);
        }

        public Corner(Properties p, Terrain t) {
            super(p, t);
        }

        @Override
        protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
            return CODEC;
        }

        @Override
        protected Set<Direction> railSides(Direction facing) {
            // For example, facing NORTH puts rails on NORTH and EAST.
            return Set.of(facing, facing.getClockWise());
        }
    }

    /** Dead end: rails on three sides, open toward the facing. */
    public static class End extends CourseEdgeBlock {
        public static final MapCodec<End> CODEC = simpleCodec(End::new);

        public End(Properties p) {
            super(p);
        }

        public End(Properties p, Terrain t) {
            super(p, t);
        }

        @Override
        protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
            return CODEC;
        }

        @Override
        protected Set<Direction> railSides(Direction facing) {
            // For example, facing NORTH puts rails on SOUTH, EAST and WEST, which leaves the north
            // side open.
            return Set.of(facing.getOpposite(), facing.getClockWise(), facing.getCounterClockWise());
        }
    }
}
