// Stand-in for the host class net.minecraft.core.Vec3i (Minecraft/NeoForge are not available here).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    /**
     * The coordinates are final in this stub, unlike Minecraft, where protected setters let
     * mutable positions change them.
     */
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }


    /** Squared distance from this block's centre to the point. */
    public double distToCenterSqr(Position p) {
        double dx = x + 0.5 - p.x(), dy = y + 0.5 - p.y(), dz = z + 0.5 - p.z();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && v.x == x && v.y == y && v.z == z);
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }
    /**
     * This stub prints "[x, y, z]", unlike Minecraft, whose Vec3i prints "Vec3i{x=..., y=...,
     * z=...}".
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
