// Stand-in for the host class net.minecraft.world.phys.shapes.VoxelShape (Minecraft/NeoForge are not available here).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape as a union of boxes in block-local coordinates. */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        List<AABB> kept = new ArrayList<>();
        for (AABB b : boxes)
            if (b.maxX - b.minX > 1.0E-7 && b.maxY - b.minY > 1.0E-7 && b.maxZ - b.minZ > 1.0E-7) kept.add(b);
        this.boxes = Collections.unmodifiableList(kept);
    }

    public List<AABB> toAabbs() { return new ArrayList<>(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }

    /** Highest coordinate on the axis; -infinity for an empty shape. */
    public double max(Direction.Axis axis) {
        double v = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) v = Math.max(v, b.max(axis));
        return v;
    }

    public AABB bounds() {
        if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB r = boxes.get(0);
        for (AABB b : boxes) r = r.minmax(b);
        return r;
    }

    /** The same volume as few merged boxes. */
    public VoxelShape optimize() { return Shapes.join(this, Shapes.empty(), BooleanOp.OR); }

    /** True if the local point lies in one of the boxes (half-open). */
    public boolean contains(double x, double y, double z) {
        for (AABB b : boxes) if (b.contains(x, y, z)) return true;
        return false;
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
