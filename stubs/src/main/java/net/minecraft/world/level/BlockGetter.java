// Stand-in for the host class net.minecraft.world.level.BlockGetter (Minecraft/NeoForge are not available here).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    /**
     * Ray cast from the context's start to its end through the blocks in between (in the order the
     * segment passes them), against each block's shape as the context picks it (collision, outline or
     * visual, seen by the context's entity). Returns the first face hit with its exact point, or a MISS
     * at the end point.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        if (from.equals(to)) {
            return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
        }
        // Voxel walk (one voxel at a time along the segment).
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(delta.x), stepY = (int) Math.signum(delta.y), stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : stepX / delta.x;
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : stepY / delta.y;
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / delta.z;
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - (from.x - x) : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - (from.y - y) : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - (from.z - z) : from.z - z);
        int guard = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 3;
        for (int i = 0; i < guard; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(context, pos, from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX; tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                y += stepY; tMaxY += tDeltaY;
            } else {
                z += stepZ; tMaxZ += tDeltaZ;
            }
        }
        Direction away = nearest(from.x - to.x, from.y - to.y, from.z - to.z);
        return BlockHitResult.miss(to, away, BlockPos.containing(to.x, to.y, to.z));
    }

    /** The segment against one block's shape; an inside hit when it starts inside the shape. */
    @Nullable
    default BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        VoxelShape shape = context.getBlockShape(state, this, pos);
        if (shape.isEmpty()) return null;
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-7) return null;
        Vec3 start = from.add(delta.scale(0.001));
        for (AABB box : shape.toAabbs()) {
            if (box.move(pos).contains(start.x, start.y, start.z)) {
                return new BlockHitResult(start, nearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
            }
        }
        return AABB.clip(shape.toAabbs(), from, to, pos);
    }

    /** The direction closest to the vector (x, y, z). */
    static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
