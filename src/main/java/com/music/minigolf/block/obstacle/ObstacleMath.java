package com.music.minigolf.block.obstacle;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Conversions between world coordinates and a block's rotated pixel-space frame. */
public final class ObstacleMath {
    private ObstacleMath() {}

    /** World → block-local pixel frame about the block's horizontal centre. */
    public static double[] toLocal(BlockPos pos, Direction dir, double x, double y, double z) {
        double dx = (x - pos.getX() - 0.5) * 16;
        double dy = (y - pos.getY()) * 16;
        double dz = (z - pos.getZ() - 0.5) * 16;
        // SOUTH has yRot 0, so it leaves coordinates unchanged.
        double a = Math.toRadians(-dir.toYRot());
        double c = Math.cos(a);
        double s = Math.sin(a);
        // y is not rotated and is measured in pixels from the block's bottom; x and z are measured
        // from the centre.
        return new double[] {dx * c - dz * s, dy, dx * s + dz * c};
    }

    /** Block-local → world (horizontal components only). */
    public static double[] toWorld(Direction dir, double lx, double lz) {
        double a = Math.toRadians(-dir.toYRot());
        double c = Math.cos(a);
        double s = Math.sin(a);
        // This is the inverse of the toLocal rotation, without translation. Callers add the block
        // centre.
        return new double[] {lx * c + lz * s, -lx * s + lz * c};
    }

    /** Horizontal vector → block-local. */
    public static double[] toLocalVec(Direction dir, double vx, double vz) {
        double a = Math.toRadians(-dir.toYRot());
        double c = Math.cos(a);
        double s = Math.sin(a);
        // This is the same rotation as toLocal, with no offset, for velocities.
        return new double[] {vx * c - vz * s, vx * s + vz * c};
    }

    /** Smoothstep, clamped to [0, 1]. */
    public static double smooth(double x) {
        x = Math.max(0, Math.min(1, x));
        // The slope is zero at both ends, and smooth(0.5) = 0.5.
        return x * x * (3 - 2 * x);
    }

}
