/*
 * Defines a course block that carries a ball around a quarter-circle bend; it faces the placer's
 * horizontal direction and is mirrored when the placer sneaks. step works in a local pixel frame
 * of 16 pixels per block, rotated by the facing, with x flipped when mirrored. It moves a ball
 * inside the block along an arc around the local corner (8, -8), or reflects a ball beyond the
 * outer rail, then rotates and scales the result back to world blocks. The block uses a full-cube
 * shape, an AnimatedBlockEntity and a ball friction of 0.6.
 */
package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.block.arcade.AnimatedBlockEntity;
import com.music.minigolf.block.course.CoursePiece;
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

public class BankedTurnBlock extends BaseEntityBlock implements CoursePiece {
    public static final MapCodec<BankedTurnBlock> CODEC = simpleCodec(BankedTurnBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty MIRRORED = BooleanProperty.create("mirrored");

    /** Bank radius bounds and the outer rail radius, in pixels. */
    public static final double MIN_R = 2.5, MAX_R = 13.0, RAIL_OUT = 17.0;

    public BankedTurnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(MIRRORED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MIRRORED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // sneaking while placing mirrors the turn
        boolean mirrored = context.getPlayer() != null && context.getPlayer().isShiftKeyDown();
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection())
                .setValue(MIRRORED, mirrored);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnimatedBlockEntity(ModBlockEntities.BANKED_TURN.get(), pos, state);
    }

    @Override
    public double ballFriction() {
        return 0.6;
    }

    /**
     * Advances the ball one tick around the quarter-circle turn. Returns the new world x and z,
     * the new horizontal velocity and 1 if the ball hit the outer rail (else 0), or null when
     * the turn does not move the ball.
     */
    @Nullable
    public static double[] step(BlockState state, BlockPos pos, double x, double z, Vec3 v) {
        Direction facing = state.getValue(FACING);
        boolean mirrored = state.getValue(MIRRORED);

        // The y argument is the top of the block and the local height is never used; only local x
        // and z matter.
        double[] l = ObstacleMath.toLocal(pos, facing, x, pos.getY() + 1, z);
        double lx = mirrored ? -l[0] : l[0], lz = l[2];
        // Half a block is 8 pixels, and the 0.01 slack still accepts a ball exactly on an edge.
        if (Math.abs(lx) > 8.01 || Math.abs(lz) > 8.01) return null; // outside this block
        // Velocity is converted to pixels per tick and rotated like the position, without the
        // translation.
        double[] lv = ObstacleMath.toLocalVec(facing, v.x * 16, v.z * 16);
        double vx = mirrored ? -lv[0] : lv[0], vz = lv[1];
        double s = Math.sqrt(vx * vx + vz * vz);
        if (s < 1e-4) return null;

        // the turn circles around the local corner (8, -8)
        double cx = lx - 8, cz = lz + 8, dlen = Math.sqrt(cx * cx + cz * cz);
        if (dlen < 1e-3) return null;
        double nx = cx / dlen, nz = cz / dlen;
        double[] newPos, newVel;
        boolean railHit = false;
        if (dlen > RAIL_OUT) {
            // beyond the outer rail: bounce back only if heading inward and staying within reach
            double vd = vx * nx + vz * nz;
            // vd < 0 means moving toward the pivot, and the ball is reflected only if one more
            // tick would carry it inside RAIL_OUT. The 1.6 factor turns the inward normal speed
            // outward at 0.6 of its size, so vd = -2 gives +1.2, while the position stays
            // unchanged.
            if (vd >= 0 || Math.sqrt((cx + vx) * (cx + vx) + (cz + vz) * (cz + vz)) > RAIL_OUT)
                return null;
            newPos = new double[] {lx, lz};
            newVel = new double[] {vx - nx * vd * 1.6, vz - nz * vd * 1.6};
            railHit = true;
            lx = newPos[0];
            lz = newPos[1];
            vx = newVel[0];
            vz = newVel[1];
        } else {
            // a1 is 0 on the edge z = -8 and π/2 on the edge x = 8, and (tx, tz) is the tangent in
            // the direction of growing angle.
            double a1 = Math.atan2(cz, -cx);
            double tx = Math.sin(a1), tz = Math.cos(a1);
            double dot = vx * tx + vz * tz;
            double sign = dot >= 0 ? 1 : -1;
            // The radius is clamped to 2.5..13 pixels, so a ball at 15 is snapped in to 13 and one
            // at 1 out to 2.5; the full speed s is kept along the arc whatever its radial part
            // was.
            double rc = Math.max(MIN_R, Math.min(MAX_R, dlen));
            // Arc length over radius gives the angle step: 4 pixels at radius 8 advances 0.5 rad.
            double a = a1 + sign * s / rc;
            if (a > Math.PI / 2) { // ran off the arc's far end
                // Leftover arc length carries on straight along +x on the same lane at full speed.
                newPos = new double[] {8 + (a - Math.PI / 2) * rc, -8 + rc};
                newVel = new double[] {s, 0};
            } else if (a < 0) {    // ran off the arc's near end
                // Likewise past the other end, straight along -z.
                newPos = new double[] {8 - rc, -8 - (-a) * rc};
                newVel = new double[] {0, -s};
            } else {
                newPos = new double[] {8 - rc * Math.cos(a), -8 + rc * Math.sin(a)};
                newVel = new double[] {sign * s * Math.sin(a), sign * s * Math.cos(a)};
            }
            lx = newPos[0];
            lz = newPos[1];
            vx = newVel[0];
            vz = newVel[1];
        }

        // Mirroring is undone before rotating back to world axes.
        if (mirrored) lx = -lx;
        if (mirrored) vx = -vx;
        double[] wp = ObstacleMath.toWorld(facing, lx, lz);
        double[] wvel = ObstacleMath.toWorld(facing, vx, vz);
        // Pixels go back to blocks; the position is offset from the block centre but the velocity
        // is not, and the last entry is the rail-hit flag as 1 or 0.
        return new double[] {pos.getX() + 0.5 + wp[0] / 16.0, pos.getZ() + 0.5 + wp[1] / 16.0,
                wvel[0] / 16.0, wvel[1] / 16.0, railHit ? 1 : 0};
    }
}
