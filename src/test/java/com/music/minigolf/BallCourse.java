package com.music.minigolf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.music.minigolf.entity.GolfBallEntity;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Shared moves for the arcade, obstacle, track and pipe tests: spawn a rolling ball, tick until something happens. */
abstract class BallCourse extends GameTestBase {
    static final double EPS = 1e-6;

    static GolfBallEntity ball(double x, double y, double z, double vx, double vy, double vz) {
        return (GolfBallEntity) game.spawnEntity("minigolf:golf_ball", x, y, z, new Vec3(vx, vy, vz));
    }

    static void put(int x, int y, int z, String state) {
        game.setBlock(x, y, z, state.contains(":") ? state : "minigolf:" + state);
    }

    static long heard(String id) {
        return game.sounds.stream().filter(s -> s.id().equals("minigolf:" + id)).count();
    }

    /** Ticks one at a time until the condition holds; the number of ticks taken. */
    static int until(BooleanSupplier done, int max, String what) {
        for (int i = 1; i <= max; i++) {
            game.waitTicks(1);
            if (done.getAsBoolean()) return i;
        }
        return fail("no " + what + " within " + max + " ticks");
    }

    static double hs(Entity e) {
        return e.getDeltaMovement().horizontalDistance();
    }

    static void assertVec(Vec3 expected, Vec3 actual, double eps) {
        assertEquals(expected.x, actual.x, eps, "x of " + actual);
        assertEquals(expected.y, actual.y, eps, "y of " + actual);
        assertEquals(expected.z, actual.z, eps, "z of " + actual);
    }
}
