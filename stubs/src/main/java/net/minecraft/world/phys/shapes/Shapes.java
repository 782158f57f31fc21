// Stand-in for the host class net.minecraft.world.phys.shapes.Shapes (Minecraft/NeoForge are not available here).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }

    public static VoxelShape block() { return BLOCK; }

    /** A box in block units (0..1, may go beyond). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("box corners out of order");
        return create(x1, y1, z1, x2, y2, z2);
    }

    public static VoxelShape create(double x1, double y1, double z1, double x2, double y2, double z2) {
        return x2 - x1 < 1.0E-7 || y2 - y1 < 1.0E-7 || z2 - z1 < 1.0E-7 ? EMPTY : new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** Union: the boxes of both shapes. */
    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        // Minecraft's Shapes.or joins both shapes with BooleanOp.OR and merges the result, but
        // this stub only puts both box lists together, so overlapping boxes stay separate.
        List<AABB> all = a.toAabbs();
        all.addAll(b.toAabbs());
        return new VoxelShape(all);
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape r = first;
        for (VoxelShape s : others) r = or(r, s);
        return r;
    }

    /** Set operation on two shapes; the result is rebuilt from the grid of all box edges and merged. */
    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op.apply(false, false)) throw new IllegalArgumentException("an op that is true where both shapes are empty would fill all space");
        List<AABB> la = a.toAabbs(), lb = b.toAabbs();
        double[] xs = edges(la, lb, 0), ys = edges(la, lb, 1), zs = edges(la, lb, 2);
        int nx = xs.length - 1, ny = ys.length - 1, nz = zs.length - 1;
        if (nx <= 0 || ny <= 0 || nz <= 0) return EMPTY;
        boolean[][][] cell = new boolean[nx][ny][nz];
        for (int i = 0; i < nx; i++) for (int j = 0; j < ny; j++) for (int k = 0; k < nz; k++) {
            double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
            cell[i][j][k] = op.apply(inside(la, cx, cy, cz), inside(lb, cx, cy, cz));
        }
        List<AABB> out = new ArrayList<>();
        for (int j = 0; j < ny; j++) for (int k = 0; k < nz; k++) for (int i = 0; i < nx; i++) {
            if (!cell[i][j][k]) continue;
            int i2 = i;
            while (i2 + 1 < nx && cell[i2 + 1][j][k]) i2++;
            int k2 = k;
            while (k2 + 1 < nz && all(cell, i, i2, j, j, k2 + 1, k2 + 1)) k2++;
            int j2 = j;
            while (j2 + 1 < ny && all(cell, i, i2, j2 + 1, j2 + 1, k, k2)) j2++;
            for (int a1 = i; a1 <= i2; a1++) for (int b1 = j; b1 <= j2; b1++) for (int c1 = k; c1 <= k2; c1++) cell[a1][b1][c1] = false;
            out.add(new AABB(xs[i], ys[j], zs[k], xs[i2 + 1], ys[j2 + 1], zs[k2 + 1]));
        }
        return new VoxelShape(out);
    }

    private static boolean all(boolean[][][] c, int i1, int i2, int j1, int j2, int k1, int k2) {
        for (int i = i1; i <= i2; i++) for (int j = j1; j <= j2; j++) for (int k = k1; k <= k2; k++) if (!c[i][j][k]) return false;
        return true;
    }

    private static boolean inside(List<AABB> boxes, double x, double y, double z) {
        for (AABB b : boxes) if (b.contains(x, y, z)) return true;
        return false;
    }

    private static double[] edges(List<AABB> a, List<AABB> b, int axis) {
        TreeSet<Double> s = new TreeSet<>();
        for (List<AABB> l : List.of(a, b))
            for (AABB box : l) {
                s.add(axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ);
                s.add(axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ);
            }
        double[] r = new double[s.size()];
        int i = 0;
        for (double d : s) r[i++] = d;
        return r;
    }
}
