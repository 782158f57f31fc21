// Stand-in for the host class net.minecraft.world.phys.AABB (Minecraft/NeoForge are not available here).
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    private static final double EPS = 1.0E-7;
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public double min(Direction.Axis a) { return a.choose(minX, minY, minZ); }
    public double max(Direction.Axis a) { return a.choose(maxX, maxY, maxZ); }
    public double getXsize() { return maxX - minX; }
    public double getYsize() { return maxY - minY; }
    public double getZsize() { return maxZ - minZ; }
    public double getSize() { return (getXsize() + getYsize() + getZsize()) / 3.0; }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    /** Half-open containment: min inclusive, max exclusive. */
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }
    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }

    public AABB inflate(double x, double y, double z) { return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z); }
    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB deflate(double d) { return inflate(-d); }

    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }
    public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }

    /** Grows the box on the side the vector points to. */
    public AABB expandTowards(double x, double y, double z) {
        double x1 = minX, y1 = minY, z1 = minZ, x2 = maxX, y2 = maxY, z2 = maxZ;
        if (x < 0) x1 += x; else x2 += x;
        if (y < 0) y1 += y; else y2 += y;
        if (z < 0) z1 += z; else z2 += z;
        return new AABB(x1, y1, z1, x2, y2, z2);
    }
    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }

    public AABB minmax(AABB o) {
        return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    /** Where the segment from..to first enters this box through one of its faces (empty if it starts inside or misses). */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        Hit h = clipFace(from, to);
        return h == null ? Optional.empty() : Optional.of(h.point);
    }

    /** Segment against several boxes (offset by pos); the nearest face entered, or null. */
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        Hit best = null;
        for (AABB box : boxes) {
            Hit h = box.move(pos).clipFace(from, to);
            if (h != null && (best == null || h.t < best.t)) best = h;
        }
        return best == null ? null : new BlockHitResult(best.point, best.face, pos, false);
    }

    private record Hit(double t, Vec3 point, Direction face) {}

    private Hit clipFace(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        Hit best = null;
        best = face(best, from, dx, dy, dz, dx > EPS ? minX : dx < -EPS ? maxX : Double.NaN, Direction.Axis.X, dx > 0 ? Direction.WEST : Direction.EAST);
        best = face(best, from, dx, dy, dz, dy > EPS ? minY : dy < -EPS ? maxY : Double.NaN, Direction.Axis.Y, dy > 0 ? Direction.DOWN : Direction.UP);
        best = face(best, from, dx, dy, dz, dz > EPS ? minZ : dz < -EPS ? maxZ : Double.NaN, Direction.Axis.Z, dz > 0 ? Direction.NORTH : Direction.SOUTH);
        return best;
    }

    private Hit face(Hit best, Vec3 from, double dx, double dy, double dz, double plane, Direction.Axis axis, Direction face) {
        if (Double.isNaN(plane)) return best;
        double t = (plane - from.get(axis)) / axis.choose(dx, dy, dz);
        // Hits up to EPS before the start or past the end of the segment still count in this stub
        // and are then clamped onto it. Minecraft's clip counts only a hit strictly between start
        // and end.
        if (t <= 0 - EPS || t >= 1.0 + EPS || (best != null && t >= best.t)) return best;
        t = Math.max(0.0, Math.min(1.0, t));
        double x = axis == Direction.Axis.X ? plane : from.x + dx * t;
        double y = axis == Direction.Axis.Y ? plane : from.y + dy * t;
        double z = axis == Direction.Axis.Z ? plane : from.z + dz * t;
        boolean inX = axis == Direction.Axis.X || (x > minX - EPS && x < maxX + EPS);
        boolean inY = axis == Direction.Axis.Y || (y > minY - EPS && y < maxY + EPS);
        boolean inZ = axis == Direction.Axis.Z || (z > minZ - EPS && z < maxZ + EPS);
        return inX && inY && inZ ? new Hit(t, new Vec3(x, y, z), face) : best;
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof AABB b && Double.compare(b.minX, minX) == 0 && Double.compare(b.minY, minY) == 0
                && Double.compare(b.minZ, minZ) == 0 && Double.compare(b.maxX, maxX) == 0 && Double.compare(b.maxY, maxY) == 0
                && Double.compare(b.maxZ, maxZ) == 0);
    }
    @Override public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }
    @Override public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
