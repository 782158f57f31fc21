package com.music.minigolf.block.obstacle;

import com.music.minigolf.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Base for track segments. Each shape is pure geometry — a centreline as the height ({@code y}),
 * lateral offset ({@code x}) and distance along the block ({@code z}), in blocks, as functions of
 * how far along the track a ball is ({@code s}) — and world points, tangents and heights derive
 * from that.
 *
 * <p>Local frame: {@code z = 0} is the entry edge of the block, centred laterally, and +Z runs toward
 * the exit edge. {@code FACING} rotates the whole frame and {@code MIRRORED} flips the lateral offset.
 */
public abstract class TrackBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /** Whether the lateral offset ({@code x}) is mirrored to {@code -x}; set by sneaking while placing. */
    public static final BooleanProperty MIRRORED = BooleanProperty.create("mirrored");

    /**
     * A 1 px floor slab, used only for the outline.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 1, 16);

    /** How a ball leaves a track at its exit end. */
    public enum Exit {LAND, LAUNCH, DROP}

    protected TrackBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Placed unrotated and unmirrored until getStateForPlacement sets both.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(MIRRORED, false));
    }

    /** Length of the centreline, blocks. */
    public abstract double total();

    /**
     * Centreline point at distance {@code s} in block frame: {@code x} lateral, {@code y} height above
     * the block floor, {@code z} along the track with {@code z = 0} at the entry edge.
     */
    public abstract double[] point(double s, double lat0);

    /** Number of variants of this shape; 1 by default. */
    public int variants() {
        return 1;
    }

    /** Length of {@code variant}'s centreline, blocks. */
    public double total(int variant) {
        return total();
    }

    /** {@code variant}'s centreline point at distance {@code s}; same frame and contract as {@link #point}. */
    public double[] point(double s, double lat0, int variant) {
        return point(s, lat0);
    }

    /**
     * Motor speed at {@code s} for {@code variant}.
     *
     * @return the speed, or NaN for no motor
     */
    public double motorSpeed(double s, int variant) {
        // Compare with Double.isNaN, since NaN never equals itself.
        return Double.NaN;
    }

    public boolean reversible() {
        return true;
    }

    /** How the ball leaves at the end of the track. */
    public Exit exitAtEnd() {
        return Exit.LAND;
    }

    /** Physics profile for riding this track: per-step speed factor, drag coefficient and gravity. */
    public double friction() {
        return 0.997;
    }

    public double drag() {
        return 0.0025;
    }

    public double gravity() {
        return 0.016;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MIRRORED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Sneaking while placing mirrors it.
        boolean sneak = context.getPlayer() != null && context.getPlayer().isShiftKeyDown();
        // The frame faces the placer's horizontal look direction.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection()).setValue(MIRRORED, sneak);
    }

    /** Thin floor slab outline. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** No collision: entities pass through. */
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    /** Rendered by the block entity renderer. */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every subclass shares the TRACK block entity type.
        return new TrackBlockEntity(ModBlockEntities.TRACK.get(), pos, state);
    }

    /** Lateral entry offset {@code lat0} eased toward zero by {@link ObstacleMath#smooth} of {@code s}. */
    protected static double ease(double lat0, double s) {
        // For example, if smooth returns 0.25, the offset is 0.75 × lat0.
        return lat0 * (1 - ObstacleMath.smooth(s));
    }

    /** {@code s} clamped into {@code variant}'s length. */
    private double clampS(double s, int variant) {
        // For example, with length 3, s = −1 gives 0 and s = 4 gives 3. Callers may pass s outside
        // the track.
        return Math.max(0, Math.min(total(variant), s));
    }

    /**
     * The centreline point as a world position with X/Z centred on the block — {@link #point}
     * coordinates pushed through {@code state}'s facing, with {@code y} stacked on the block's own
     * floor.
     */
    public Vec3 worldPoint(BlockPos pos, BlockState state, double s, double lat0, int variant) {
        double[] p = point(clampS(s, variant), lat0, variant);
        // Mirroring is applied before rotation, so it always flips across the track, whatever the
        // facing.
        double lat = state.getValue(MIRRORED) ? -p[0] : p[0];
        // Converted to px relative to the block centre. Subtracting 8 moves the entry edge (z = 0)
        // to the block face; then the facing rotates it.
        double[] w = ObstacleMath.toWorld(state.getValue(FACING), lat * 16, p[2] * 16 - 8);

        // Height is neither rotated nor scaled; it is added in blocks to the block's floor.
        return new Vec3(pos.getX() + 0.5 + w[0] / 16.0, pos.getY() + p[1], pos.getZ() + 0.5 + w[1] / 16.0);
    }

    /** {@link #worldPoint} of {@code variant} 0. */
    public Vec3 worldPoint(BlockPos pos, BlockState state, double s, double lat0) {
        return worldPoint(pos, state, s, lat0, 0);
    }

    /** Unit travel direction at {@code s}, in world space. {@code horizontal} zeroes the vertical component. */
    public Vec3 worldTangent(BlockPos pos, BlockState state, double s, int variant, boolean horizontal) {
        // Central difference over 0.1 block. Near either end, clampS pins one sample to the end,
        // giving a one-sided difference over half the span.
        double e = 0.05;
        // lat0 is 0, so the tangent follows the centreline without the entry offset.
        Vec3 a = worldPoint(pos, state, s - e, 0, variant);
        Vec3 b = worldPoint(pos, state, s + e, 0, variant);
        Vec3 d = horizontal ? new Vec3(b.x - a.x, 0, b.z - a.z) : b.subtract(a);

        // Returns ZERO instead of normalising a degenerate difference, such as a purely vertical
        // step with horizontal set.
        return d.lengthSqr() < 1.0e-9 ? Vec3.ZERO : d.normalize();
    }

    /** {@link #worldTangent} horizontal, variant 0. */
    public Vec3 worldTangent(BlockPos pos, BlockState state, double s) {
        return worldTangent(pos, state, s, 0, true);
    }

    /** Height of {@code variant}'s centreline at distance {@code s}, above the block floor. */
    public double height(double s, int variant) {
        // Depends only on the centreline, not on facing, mirroring or entry offset.
        return point(clampS(s, variant), 0, variant)[1];
    }

    /** Height of variant 0's centreline at distance {@code s}. */
    public double height(double s) {
        return height(s, 0);
    }

}
