package com.music.minigolf.client.golf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * The client-side swing ledger: records each entity's most recent swing (start tick,
 * charge, perfect-shot flag) and smash charge state, read by the swing pose.
 */
public final class SwingTracker {
    /**
     * startTick is the client game time when the swing was recorded. charge is read as 0..1 by the
     * pose.
     */
    public record Swing(long startTick, float charge, boolean perfect) {
    }

    /**
     * One swing per entity id; a newer swing replaces the old one.
     */
    private static final Map<Integer, Swing> SWINGS = new HashMap<>();

    /**
     * Entity ids that are charging a smash, and the game tick charging started.
     */
    private static final Map<Integer, Long> CHARGING = new HashMap<>();

    private SwingTracker() {
    }

    /**
     * Record a swing starting at the current game tick.
     */
    public static void onSwing(int entityId, float charge, boolean perfect) {
        Minecraft mc = Minecraft.getInstance();
        // Without a level there is no game time, so the call is ignored.
        if (mc.level == null) {
            return;
        }
        CHARGING.remove(entityId); // A swing ends any charge.
        SWINGS.put(entityId, new Swing(mc.level.getGameTime(), charge, perfect));
    }

    public static Swing get(int entityId) {
        return SWINGS.get(entityId);
    }

    public static void remove(int entityId) {
        SWINGS.remove(entityId);
    }

    /**
     * Record charging state: {@code true} starts the charge at the current tick, {@code false} ends it.
     */
    public static void setCharging(int entityId, boolean charging) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        if (charging) {
            // Calling with true again restarts the charge from the current tick.
            CHARGING.put(entityId, mc.level.getGameTime());
        } else {
            CHARGING.remove(entityId);
        }
    }

    /**
     * Game tick charging started, or {@code null} (not charging). Progress is
     * {@code (gameTime - since + partialTick) / 40}.
     */
    public static Long chargingSince(int entityId) {
        return CHARGING.get(entityId);
    }

    /**
     * Drop all charging state and the swing ledger.
     */
    public static void clear() {
        // Drops every entity's entries; any swing in progress stops posing right away.
        CHARGING.clear();
        SWINGS.clear();
    }
}
