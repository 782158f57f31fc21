package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A bridge span: a flat deck with guard rails on its two long sides that keep
 * a rolling ball on the span.
 * <p>
 * A span only has a rail on a side where the neighbour in that direction is
 * not another bridge of the same axis, so adjacent parallel spans form one
 * wide deck with rails on the outer edges only. Rails are recomputed when a
 * side neighbour changes.
 */
public class BridgeBlock extends Block implements CoursePiece {

    public static final MapCodec<BridgeBlock> CODEC = simpleCodec(BridgeBlock::new);
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    public static final BooleanProperty RAIL_A = BooleanProperty.create("rail_a");
    public static final BooleanProperty RAIL_B = BooleanProperty.create("rail_b");

    /**
     * The deck is the top 3 pixels of the block, leaving the space underneath open.
     */
    private static final VoxelShape DECK = Block.box(0, 13, 0, 16, 16, 16);
    /**
     * 0.125 of a block is 2 pixels.
     */
    private static final double R = 0.125; // rail thickness

    public BridgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(AXIS, Direction.Axis.Z)
                .setValue(RAIL_A, true)
                .setValue(RAIL_B, true));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, RAIL_A, RAIL_B);
    }

    /** The "A" side of an axis (NORTH on X bridges, WEST on Z bridges). */
    private static Direction sideA(Direction.Axis axis) {
        return axis == Direction.Axis.Z ? Direction.WEST : Direction.NORTH;
    }

    private static boolean mergesWith(BlockState self, BlockState other) {
        // Only a bridge with the same axis merges; a crossing bridge keeps the rail on that side.
        return other.getBlock() instanceof BridgeBlock && other.getValue(AXIS) == self.getValue(AXIS);
    }

    private BlockState withRails(BlockState state, BlockGetter level, BlockPos pos) {
        // Rails sit on the two sides across the axis: for a Z bridge RAIL_A faces west and RAIL_B
        // east. Two Z spans side by side drop the west span's east rail and the east span's west
        // rail.
        Direction a = sideA(state.getValue(AXIS));
        return state
                .setValue(RAIL_A, !mergesWith(state, level.getBlockState(pos.relative(a))))
                .setValue(RAIL_B, !mergesWith(state, level.getBlockState(pos.relative(a.getOpposite()))));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The axis follows the placer's view direction.
        BlockState state = this.defaultBlockState()
                .setValue(AXIS, context.getHorizontalDirection().getAxis());
        return withRails(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the horizontal neighbours across the bridge axis decide the rails.
        if (direction.getAxis() != Direction.Axis.Y && direction.getAxis() != state.getValue(AXIS)) {
            return withRails(state, level, pos);
        }
        // Neighbours at the span's ends, above or below leave the rails as they are.
        return state;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = DECK;
        for (AABB rail : ballRailsOnTop(state)) {
            // Rail boxes are lifted to y 1 through 1.1875, so they stand 3 pixels tall on top of
            // the deck.
            shape = Shapes.or(shape, Shapes.box(rail.minX, 1, rail.minZ, rail.maxX, 1.1875, rail.maxZ));
        }
        return shape;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same shape, so the rails stop walking entities too.
        return getShape(state, level, pos, context);
    }

    @Override
    public List<AABB> ballRailsOnTop(BlockState state) {
        boolean z = state.getValue(AXIS) == Direction.Axis.Z;
        // At most two rails, in block-local unit coordinates at full height; getShape uses only
        // their horizontal extent.
        List<AABB> rails = new ArrayList<>(2);
        if (state.getValue(RAIL_A)) {
            // Z bridges: rail along the west edge; X bridges: along the north edge.
            rails.add(z ? new AABB(0, 0, 0, R, 1, 1) : new AABB(0, 0, 0, 1, 1, R));
        }
        if (state.getValue(RAIL_B)) {
            rails.add(z ? new AABB(1 - R, 0, 0, 1, 1, 1) : new AABB(0, 0, 1 - R, 1, 1, 1));
        }
        return rails;
    }

    @Override
    public double ballFriction() {
        return 1.1;
    }
}
