package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.init.ModBlockEntities;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The windmill: a block with two side walls and a bridge over a low gap,
 * and four rotating sails. The sails are moving obstacles: a ball touching
 * one is pushed off the sail's flat side, and the contact velocity includes
 * the sail's spin at that point.
 */
public class WindmillBlock extends ObstacleBlock implements BallObstacle {
    public static final MapCodec<WindmillBlock> CODEC = simpleCodec(WindmillBlock::new);

    // sail geometry in model units (1/16 block): hub position, sail size
    public static final float HUB_Y = 21.0f;
    public static final float HUB_Z = -9.5f;
    public static final float SAIL_LENGTH = 19.0f;
    public static final float SAIL_HALF_WIDTH = 2.5f;
    public static final float PERIOD = 90.0f;

    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // Facing along Z leaves walls at x 0–4 and 12–16 and a bridge over x 4–12 from y 7 up:
            // an opening 8 wide and 7 high in sixteenths. Facing along X is the same with x and z
            // swapped.
            boolean alongZ = dir.getAxis() == Direction.Axis.Z;
            // two side walls + a bridge over the gap between them
            VoxelShape walls = alongZ
                    ? Shapes.or(Block.box(0.0D, 0.0D, 0.0D, 4.0D, 16.0D, 16.0D),
                    Block.box(12.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
                    Block.box(4.0D, 7.0D, 0.0D, 12.0D, 16.0D, 16.0D))
                    : Shapes.or(Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 4.0D),
                    Block.box(0.0D, 0.0D, 12.0D, 16.0D, 16.0D, 16.0D),
                    Block.box(0.0D, 7.0D, 4.0D, 16.0D, 16.0D, 12.0D));
            SHAPES.put(dir, walls.optimize());
        }
    }

    public WindmillBlock(Properties properties) {
        super(properties, "windmill", ModBlockEntities.WINDMILL);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    /** Hub rotation angle (rad) at {@code cycles}, signed by rotation direction. */
    public static double sailAngle(double cycles, boolean reversed) {
        return (reversed ? -1 : 1) * cycles * Math.PI * 2.0;
    }

    @Override public int reach() {
        return 1; // the sails reach past the block
    }

    @Override public @Nullable BallObstacle.Contact contact(Level level, BlockPos pos, BlockState state,
                                                            double x, double y, double z, double time) {
        Direction facing = state.getValue(FACING);
        double r = 1.6;
        double[] local = ObstacleMath.toLocal(pos, facing, x, y + GolfBallEntity.BALL_RADIUS, z);
        double depth = local[2] - HUB_Z;
        // quick reject outside the slab the sails sweep
        if (Math.abs(depth) > 0.75 + r || Math.abs(local[0]) > SAIL_LENGTH + r) {
            return null;
        }
        float speed = speedAt(level, pos);
        boolean rev = reversedAt(level, pos);
        // cycles = time·speed/PERIOD, so at speed 1 one turn takes 90 time units. omega is the
        // same rate in radians.
        double angle = sailAngle(time * speed / PERIOD, rev);
        double omega = (rev ? -1 : 1) * Math.PI * 2.0 * speed / PERIOD;
        // hub-centered coords; sail k sits at angle + k*pi/2
        double lx = local[0];
        double ly = local[1] - HUB_Y;
        for (int k = 0; k < 4; k++) {
            double blade = angle + k * Math.PI / 2.0;
            double sin = Math.sin(blade);
            double cos = Math.cos(blade);
            // along: distance out along the sail; perp: offset across it
            double along = lx * sin - ly * cos;
            double perp = lx * cos + ly * sin;
            // The first sail in k order whose padded bounds hold the point decides the contact.
            if (along >= 0 && along <= SAIL_LENGTH + r && Math.abs(perp) <= SAIL_HALF_WIDTH + r) {
                // The normal is always ±depth, out of the side of the sail plane the ball is on,
                // never along or across the sail.
                double nz = depth < 0 ? -1.0 : 1.0;
                // sideways sail speed at the contact point, model units to blocks
                double vxModel = omega * along * cos / 16.0;
                double[] normal = ObstacleMath.toWorld(facing, 0.0, nz);
                double[] velocity = ObstacleMath.toWorld(facing, vxModel, 0.0);
                return new BallObstacle.Contact(normal[0], normal[1], velocity[0], velocity[1], false);
            }
        }
        return null;
    }
}
