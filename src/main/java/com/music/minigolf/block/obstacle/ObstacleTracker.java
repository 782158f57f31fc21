package com.music.minigolf.block.obstacle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Server-side registry of loaded obstacle blocks, per dimension, so ball physics can find nearby
 * obstacles without scanning blocks.
 */
public final class ObstacleTracker {
    /**
     * Positions are keyed by dimension, so equal coordinates in different dimensions never
     * collide.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> LOADED = new HashMap<>();

    private ObstacleTracker() {}

    public static synchronized void add(Level level, BlockPos pos) {
        // Client levels are ignored, so this holds only server-side positions.
        if (level.isClientSide()) return;
        // Stored immutable: a mutable position changed after insertion would be lost inside the
        // hash set.
        LOADED.computeIfAbsent(level.dimension(), k -> new HashSet<>()).add(pos.immutable());
    }

    public static synchronized void remove(Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        Set<BlockPos> set = LOADED.get(level.dimension());
        if (set != null) set.remove(pos);
    }

    /** Loaded obstacle positions within a horizontal {@code radius} and vertical band of (x, y, z). */
    public static synchronized List<BlockPos> near(Level level, double x, double y, double z, double radius) {
        Set<BlockPos> set = LOADED.get(level.dimension());
        // A dimension with no entries yields an immutable empty list.
        if (set == null || set.isEmpty()) return List.of();
        List<BlockPos> out = new ArrayList<>(4);
        for (BlockPos p : set) {
            double dx = p.getX() + 0.5 - x;
            double dz = p.getZ() + 0.5 - z;
            double dy = p.getY() - y; // obstacle plane relative to ball
            // The horizontal test is a square, widened by half a block to reach block edges. The
            // vertical band takes obstacles from 2 above to 3 below the ball.
            if (Math.abs(dx) <= radius + 0.5 && Math.abs(dz) <= radius + 0.5
                    && dy <= 2.0 && dy >= -3.0) {
                out.add(p);
            }
        }
        return out;
    }

    /** Drop all tracked obstacles. */
    public static synchronized void clear() {
        // Empties every dimension at once.
        LOADED.clear();
    }
}
