package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.block.course.CoursePiece;
import com.music.minigolf.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The turntable: a rotating disk. {@link #stepOn} carries any living
 * entity standing on the disk along the surface velocity
 * (omega × (entity − center)) and turns it with the disk.
 */
public class TurntableBlock extends ObstacleBlock implements CoursePiece {
    public static final MapCodec<TurntableBlock> CODEC = simpleCodec(TurntableBlock::new);
    public static final float PERIOD = 45.0f;

    public TurntableBlock(Properties properties) {
        super(properties, "turntable", ModBlockEntities.TURNTABLE);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override public boolean tracked() {
        return false;
    }

    // rendered as a normal model with a full-block hitbox
    @Override public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    /** Disk angle (rad) at {@code cycles}, signed by rotation direction. */
    public static double diskAngle(double cycles, boolean reversed) {
        return (reversed ? -1 : 1) * cycles * Math.PI * 2.0;
    }

    /** Disk angular velocity, signed by rotation direction. */
    public static double omega(Level level, BlockPos pos) {
        // At speed 1 this is 2π/45 ≈ 0.1396 rad, about 8 degrees.
        return (reversedAt(level, pos) ? -1 : 1) * Math.PI * 2.0 * speedAt(level, pos) / PERIOD;
    }

    /** Velocity of the disk surface at (x, z), rotating about the block centre. */
    public static Vec3 surfaceVelocity(Level level, BlockPos pos, double x, double z) {
        double w = omega(level, pos);
        double dx = x - pos.getX() - 0.5;
        double dz = z - pos.getZ() - 0.5;
        // The offset is turned a quarter turn and scaled by w, so velocity is zero at the centre
        // and w·distance further out. Example: with w 0.1396 and an entity 0.5 east of centre, z
        // moves by -0.0698.
        return new Vec3(w * dz, 0.0, -w * dx);
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.stepOn(level, pos, state, entity);
        // Only living entities are carried and turned here. Other entities on the disk get only
        // the base stepOn behaviour.
        if (entity instanceof LivingEntity) {
            Vec3 carry = surfaceVelocity(level, pos, entity.getX(), entity.getZ());
            entity.setPos(entity.getX() + carry.x, entity.getY(), entity.getZ() + carry.z);
            // a rider turns with the disk
            float spin = (float) Math.toDegrees(omega(level, pos));
            // Yaw and head yaw both shift by omega converted to degrees, so the rider's facing
            // follows the disk by the same amount it is carried.
            entity.setYRot(entity.getYRot() - spin);
            entity.setYHeadRot(entity.getYHeadRot() - spin);
        }
    }

    @Override public double ballFriction() {
        return 0.8;
    }
}
