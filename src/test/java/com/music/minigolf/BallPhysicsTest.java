/*
 * Checks the golf ball's per-tick physics against expected values worked out by hand. Each case
 * builds a floor or a few blocks, spawns a ball with a set position and motion, and advances the
 * shared game with tick, fallTo or untilReversed. It then compares motion, position, sounds and
 * effect packets with formulas that combine friction, bounce factors and the per-tick KEEP factor.
 * Config changes made with setConfig stay in force for the rest of a test until resetConfig.
 * Because the helpers read the ball after the game moves, a ball must be spawned before they are
 * called.
 */
package com.music.minigolf;

import static com.music.minigolf.CoreRoundTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.network.FxPacket;
import com.music.minigolf.network.WorldMessagePacket;

import java.util.List;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J07-J14: flight and landing, friction and bounce by surface, walls, rails, ramps, mud, rough, walking players. */
class BallPhysicsTest extends GameTestBase {
    /**
     * KEEP is the last factor in each expected motion, once per tick. For example, a horizontal
     * speed of 0.1 after one airborne tick is expected as 0.099.
     */
    static final double KEEP = 0.99; // air resistance, applied on the ground too

    /**
     * Advances the shared game exactly one tick, then reads the ball's velocity, so callers always
     * compare motion measured after the physics step.
     */
    static Vec3 tick(GolfBallEntity ball) {
        game.waitTicks(1);
        return ball.getDeltaMovement();
    }

    /** Ticks until the ball rests on the ground at groundY; returns its motion then (the landing speed). */
    static Vec3 fallTo(GolfBallEntity ball, double groundY) {
        // The 200-tick cap means a ball that never lands fails the assertion below instead of
        // looping forever. The exact check on Y relies on the ball coming to rest at precisely
        // groundY.
        for (int i = 0; i < 200 && ball.getY() != groundY; i++) game.waitTicks(1);
        assertEquals(groundY, ball.getY(), 1e-9, "the ball reached the ground");
        return ball.getDeltaMovement();
    }

    /** Returns the motion before the tick that reversed it. */
    static Vec3 untilReversed(GolfBallEntity ball, boolean alongX) {
        Vec3 before = ball.getDeltaMovement();
        double sign = Math.signum(alongX ? before.x : before.z);
        for (int i = 0; i < 10; i++) {
            Vec3 m = tick(ball);
            if (Math.signum(alongX ? m.x : m.z) != sign) return before;
            before = m;
        }
        // fail throws, and its generic return type lets the method satisfy its Vec3 return without
        // a dummy value.
        return fail("never reversed");
    }

    static void assertNear(double expected, double actual, String what) {
        // The tolerance of 1e-9 absorbs floating-point rounding in products such as 0.1 * 0.99.
        assertEquals(expected, actual, 1e-9, what);
    }

    @Test
    void j07_gravityAirDragAndTheLandingBounce() {
        // The ball starts two blocks above the floor top at y=1, with horizontal speed 0.1 and no
        // vertical motion.
        GolfBallEntity ball = spawnBall(0.5, 3, 0.5, 0.1, 0, 0);
        Vec3 m = tick(ball);
        assertNear(0.1 * KEEP, m.x, "vx after one airborne tick");
        // Gravity 0.03 is taken from vy=0 first and drag is applied after it, giving -0.0297
        // rather than -0.03.
        assertNear(-0.03 * KEEP, m.y, "gravity then drag");
        // The position advances by the motion of the same tick: 3 - 0.0297 = 2.9703.
        assertNear(3 - 0.03 * KEEP, ball.getY(), "moved by its motion");
        assertFalse(ball.isRolling());
        Vec3 land = fallTo(ball, 1.0);
        Vec3 after = tick(ball);
        // The landing speed is negative, so rebound is positive. The 0.6 is the combined
        // ballBounce and piece bounce factor for this floor.
        double rebound = -land.y * 0.6;
        assertNear(land.x * 0.8 * KEEP, after.x, "horizontal speed x0.8 on the bounce");
        assertNear(rebound * KEEP, after.y, "rebound = -vy x ballBounce x piece bounce");
        Game.Sound s = sound("bounce");
        // Volume grows with the rebound speed and is capped at 1. For example, a rebound of 0.1
        // gives 0.25 + 0.3 = 0.55.
        assertEquals(Math.min(1.0, 0.25 + rebound * 3.0), s.volume(), 1e-5);
        assertEquals(0.9 + 0.12, s.pitch(), 1e-5);
        assertEquals(Math.min(2.0, 0.6 + rebound * 4.0), fx(FxKind.BOUNCE).get(0).scale(), 1e-5);
        assertTrue(ball.getY() > 1.0 && !ball.isRolling(), "the rebound lifts the ball off the ground");
        // This ball is spawned already on the floor, so a single tick makes it roll. The flag is
        // read from the client-side copy to prove it is sent to clients.
        GolfBallEntity roller = spawnBall(2.5, 1, 2.5, 0.2, 0, 0);
        tick(roller);
        assertTrue(((GolfBallEntity) game.clientCopy(roller)).isRolling(), "IS_ROLLING is synced");
        GolfBallEntity fast = spawnBall(-5.5, 60, -5.5, 0, -3, 0);
        // Starting at vy=-3, the fall speed is clamped to -2.5 before drag, so -2.475 is expected.
        assertNear(-2.5 * KEEP, tick(fast).y, "fall speed floored at -2.5");
        game.newWorld("minigolf:course_tile", 16);
        // A small putt on a course tile with a slight upward and forward motion. After 160 ticks
        // its bounce sounds must shrink each time, and it must stop dead on the floor top.
        GolfBallEntity putt = spawnBall(0.5, 1.3, 0.2, 0, 0.028, -0.439);
        game.waitTicks(160);
        List<Game.Sound> hops = CourseTest.sounds("minigolf:bounce");
        for (int i = 1; i < hops.size(); i++) assertTrue(hops.get(i).volume() < hops.get(i - 1).volume(), "each rebound lower");
        assertEquals(1.0, putt.getY(), 1e-9, "the putt rests on the floor's top");
        assertEquals(Vec3.ZERO, putt.getDeltaMovement());
    }

    @Test
    void j08_frictionAndBounceBySurface() {
        // Each row holds the floor block, its friction multiplier, its bounce multiplier and the Y
        // at which a ball rests on it; deep tall grass rests just under 1.
        Object[][] surfaces = { // floor, friction multiplier, bounce multiplier, ground height
                {"minigolf:course_tile_mud", 1.8, 0.45, 1.0}, {"minigolf:course_rail_side_mud[facing=north]", 1.8, 0.45, 1.0},
                {"minigolf:sand_trap", 4.0, 0.15, 1.0}, {"minigolf:course_ice", 0.2, 1.1, 1.0}, {"minigolf:mud_trap", 9.0, 0.03, 1.0},
                {"minigolf:tall_grass_deep", 5.0, 0.3, 0.9999}};
        // Every surface is checked at two base frictions, to show the multiplier scales the
        // friction loss (1 - base), not the whole factor.
        for (String friction : new String[]{"0.95", "0.9"}) {
            game.setConfig("ballFriction", friction);
            double base = Double.parseDouble(friction);
            for (Object[] s : surfaces) {
                game.newWorld((String) s[0], 8);
                double ground = (double) s[3], mult = (double) s[1];
                GolfBallEntity roll = spawnBall(-5.5, ground, 0.5, 0.2, 0, 0);
                Vec3 m = tick(roll);
                // The per-tick keep factor is 1 - (1 - base) * mult. For sand at 0.95 that is 1 -
                // 0.05 * 4 = 0.8, so 0.2 * 0.8 * 0.99 = 0.1584. For ice it is 1 - 0.05 * 0.2 =
                // 0.99.
                assertEquals(0.2 * (1 - (1 - base) * mult) * KEEP, m.horizontalDistance(), 1e-9, s[0] + " friction at " + friction);
                GolfBallEntity drop = spawnBall(4.5, 3, 0.5, 0, 0, 0);
                Vec3 land = fallTo(drop, ground);
                double rebound = -land.y * 0.6 * (double) s[2];
                // A rebound of 0.015 or less is expected to leave no vertical motion at all. For
                // example, on mud_trap the factor 0.6 * 0.03 leaves little of any landing speed.
                assertEquals(rebound > 0.015 ? rebound * KEEP : 0, tick(drop).y, 1e-9, s[0] + " bounce");
            }
        }
        game.setConfig("ballFriction", "0.5");
        game.newWorld("minigolf:mud_trap", 8);
        // With base 0.5 the factor would be 1 - 0.5 * 9 = -3.5. The expected value of 0 shows it
        // is clamped, so the ball stops instead of moving backwards.
        assertEquals(0, tick(spawnBall(-5.5, 1, 0.5, 0.05, 0, 0)).x, 1e-12, "the keep factor stops at 0 (9 x 0.5 > 1)");
    }

    /** A ball 100 ticks old reloads the list, once per game time: two balls a tick apart make sure one does. */
    static void reloadFrictionList() {
        spawnBall(-6.5, 1, -6.5, 0, 0, 0);
        game.waitTicks(1);
        spawnBall(-6.5, 1, 6.5, 0, 0, 0);
        game.waitTicks(100);
    }

    @Test
    void configFrictionListAppliesToPlainBlocksAfterTheCacheReload() {
        game.newWorld("minigolf:minigolf_block", 8);
        // Entries are "namespace:path:multiplier". The course_tile entry has a non-numeric
        // multiplier, and the sand_trap entry names a block that already has its own friction.
        game.setConfig("blockFrictionModifiers", "[\"minigolf:course_tile:abc\", \"minigolf:minigolf_block:3.0\", \"minigolf:sand_trap:7\"]");
        reloadFrictionList();
        GolfBallEntity roll = spawnBall(-5.5, 1, 0.5, 0.2, 0, 0);
        // The plain block takes the listed 3.0: 1 - 0.05 * 3 = 0.85, so 0.2 * 0.85 * 0.99 =
        // 0.1683.
        assertEquals(0.2 * (1 - 0.05 * 3.0) * KEEP, tick(roll).x, 1e-9);
        game.newWorld("minigolf:sand_trap", 8);
        GolfBallEntity sand = spawnBall(-5.5, 1, 0.5, 0.2, 0, 0);
        // The sand trap keeps its own multiplier of 4 (0.2 * 0.8 * 0.99), not the listed 7.
        assertEquals(0.2 * (1 - 0.05 * 4.0) * KEEP, tick(sand).x, 1e-9, "a course piece wins over the list");
        game.resetConfig();
        game.newWorld("minigolf:minigolf_block", 8);
        reloadFrictionList();
        GolfBallEntity plain = spawnBall(-5.5, 1, 0.5, 0.2, 0, 0);
        // After reset, the default base 0.95 applies with multiplier 1: 0.2 * 0.95 * 0.99 =
        // 0.1881.
        assertEquals(0.2 * 0.95 * KEEP, tick(plain).x, 1e-9, "back to 1.0 once the default list is reloaded");
    }

    @Test
    void j09_solidWallsReflectTheBall() {
        double bounce = 1.0;
        // With ballBounce at 1.0, the 0.7 in the expected value is the wall's own factor.
        for (int axis = 0; axis < 2; axis++) { // 0: east into x=3, 1: north into z=-3 (its south face)
            game.newWorld();
            game.setConfig("ballBounce", String.valueOf(bounce));
            game.setBlock(axis == 0 ? 3 : 0, 1, axis == 0 ? 0 : -3, "minigolf:minigolf_block");
            GolfBallEntity ball = axis == 0 ? spawnBall(2.0, 1, 0.5, 0.3, 0, 0) : spawnBall(0.5, 1, -1.0, 0, 0, -0.3);
            Vec3 before = untilReversed(ball, axis == 0), m = ball.getDeltaMovement();
            // The incoming speed is the last pre-reversal motion after one more tick of 0.95
            // friction and drag, because the reflection happens within that tick.
            double in = (axis == 0 ? before.x : before.z) * 0.95 * KEEP;
            assertEquals(-in * bounce * 0.7, axis == 0 ? m.x : m.z, 1e-9, "reflected x ballBounce x 0.7");
            // The expected centre is 0.05 from the face it hit: 3 - 0.05 on x, and the south face
            // at z=-2 plus 0.05 on z.
            assertEquals(axis == 0 ? 2.95 : -1.95, axis == 0 ? ball.getX() : ball.getZ(), 1e-9, "pushed 0.05 off the face");
            assertEquals(Math.min(1.0, 0.2 + Math.abs(in) * 1.5), sound("wall_hit").volume(), 1e-5);
            FxPacket hit = fx(FxKind.WALL_HIT).get(0);
            // The effect's direction points out of the face that was hit: -x for the block to the
            // east, +z for the block to the north.
            assertEquals(axis == 0 ? -1 : 0, hit.dirX());
            assertEquals(axis == 0 ? 0 : 1, hit.dirZ());
        }
    }

    @Test
    void anEmbeddedBallPopsOutOfTheNearestFace() {
        game.setBlock(3, 1, 0, "minigolf:minigolf_block");
        GolfBallEntity ball = spawnBall(3.8, 1.2, 0.4, 0.1, 0, 0.1);
        tick(ball);
        // The ball starts inside the block spanning x 3 to 4. It is expected to leave through the
        // east face at x=4, not the west face it could have entered by, and its motion is cleared.
        assertEquals(4 + 0.1 + 0.01, ball.getX(), 1e-9, "out through the east face (0.2 away)");
        assertEquals(Vec3.ZERO, ball.getDeltaMovement());
        GolfBallEntity top = spawnBall(3.5, 1.75, 0.5, 0, 0, 0);
        tick(top);
        // Expected Y is the top face at 2 plus 0.01.
        assertEquals(2.01, top.getY(), 1e-9, "the top is nearest (0.15 from the centre)");
    }

    @Test
    void j10_railsAndBordersKeepTheBallOnTheCourse() {
        // Each row gives the block position, the block, and an x limit that the ball must stay at
        // least 0.08 below.
        String[][] rails = {{"3 0 0", "minigolf:course_rail_side[facing=east]", "3.875"}, {"3 1 0", "minigolf:course_border", "3.375"}};
        for (String[] r : rails) {
            game.newWorld();
            String[] p = r[0].split(" ");
            game.setBlock(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), r[1]);
            GolfBallEntity ball = spawnBall(2.3, 1, 0.5, 0.3, 0, 0);
            double in = untilReversed(ball, true).x * 0.95 * KEEP;
            // The expected reflection is the incoming speed times 0.6 and 0.8, unlike the 0.7 of a
            // solid wall in j09.
            assertEquals(-in * 0.6 * 0.8, ball.getDeltaMovement().x, 1e-9, r[1] + " reflects x ballBounce x 0.8");
            assertTrue(ball.getX() < Double.parseDouble(r[2]) - 0.08, r[1] + " the ball stays out of the rail");
            assertEquals(1.4f, sound("wall_hit").pitch(), 1e-6);
            FxPacket ff = fx(FxKind.FORCE_FIELD).get(0);
            assertEquals(0x40E8FF, ff.color());
            assertEquals(-1, ff.dirX());
        }
    }

    @Test
    void j11_rampsPullDownhillLiftOffTheTopAndBlockFromTheHighSide() {
        // The ramp fills x 3 to 4 and rises toward the east, so its surface height is 1 + (x - 3).
        game.setBlock(3, 1, 0, "minigolf:ramp[facing=east]");
        GolfBallEntity rest = spawnBall(3.5, 1.5, 0.5, 0, 0, 0);
        Vec3 m = tick(rest);
        // A ball at rest on the slope gets a constant pull of 0.021 toward -x, then drag:
        // -0.02079.
        assertNear(-0.021 * KEEP, m.x, "constant downhill pull");
        assertNear(1 + (rest.getX() - 3), rest.getY(), "rides the slope");
        game.waitTicks(30);
        assertTrue(rest.getX() < 3 && rest.getDeltaMovement().x < 0, "it never settles on the ramp");
        rest.discard();

        GolfBallEntity up = spawnBall(3.1, 1.1, 0.5, 0.4, 0, 0);
        Vec3 v0 = up.getDeltaMovement(), v1 = tick(up);
        // Uphill, friction is 0.9 of the flat loss and the pull is subtracted: (0.4 * 0.955 -
        // 0.021) * 0.99 = 0.35739.
        assertNear((v0.x * (1 - 0.05 * 0.9) - 0.021) * KEEP, v1.x, "0.9 x terrain friction plus the pull");
        // Ticks until the ball passes the high edge at x=4, giving up after ten ticks.
        for (int i = 0; i < 10 && up.getX() < 4; i++) v1 = tick(up);
        assertTrue(up.getDeltaMovement().y > 0.04 * 0.9, "leaves the top with lift");
        game.waitTicks(2);
        assertTrue(up.getY() > 2, "flies above the ramp top");
        up.discard();
        // This ball starts on the flat floor at 0.6, so it reaches the ramp from its low end with
        // more speed than the ball above.
        GolfBallEntity fast = spawnBall(0.5, 1, 0.5, 0.6, 0, 0);
        game.waitTicks(10);
        assertTrue(fast.getDeltaMovement().x > 0 && fast.getY() > 2, "a faster ball hops off the top too");
        fast.discard();

        // The ball starts east of the ramp, moving west into its vertical high side at x=4. It
        // must reflect like a wall: 0.95 friction, drag, then 0.6 and 0.7.
        GolfBallEntity side = spawnBall(4.3, 1, 0.5, -0.3, 0, 0);
        assertEquals(-untilReversed(side, true).x * 0.95 * KEEP * 0.6 * 0.7, side.getDeltaMovement().x, 1e-9, "the high side is a wall");
        assertTrue(side.getX() >= 4.0);
        assertNotNull(sound("wall_hit"));
    }

    @Test
    void j12_mudSplatsOnLanding() {
        for (String floor : new String[]{"minigolf:mud_trap", "minigolf:course_tile_mud"}) {
            boolean trap = floor.endsWith("mud_trap");
            // The drop heights produce a range of landing speeds, so impacts fall both below and
            // above the splat and word thresholds.
            for (double h : new double[]{1.05, 1.25, 1.5, 3}) {
                game.newWorld(floor, 8);
                GolfBallEntity ball = spawnBall(2.5, h, 2.5, 0, 0, 0);
                double impact = -fallTo(ball, 1.0).y;
                tick(ball);
                String at = floor + " impact " + impact;
                List<FxPacket> mud = fx(FxKind.MUD);
                // The splat threshold is 0.08 on the mud trap and 0.12 on mud tiles. Only the trap
                // also sends the word, and only above an impact of 0.2.
                boolean splat = impact >= (trap ? 0.08 : 0.12);
                assertEquals(splat ? 1 : 0, mud.size(), at);
                assertEquals(splat, sound("splot") != null, at);
                boolean word = got(WorldMessagePacket.class).stream().anyMatch(w -> w.word() == ResultWord.SPLOT);
                assertEquals(trap && impact > 0.2, word, at);
                if (!splat) continue;
                assertEquals(0x6B4A2A, mud.get(0).color());
                // For example, an impact of 0.3 on the trap gives volume min(1, 0.4 + 0.6) = 1.0.
                // An impact of 0.2 on a tile gives 0.25 + 0.3 = 0.55.
                assertEquals(trap ? Math.min(1.0, 0.4 + impact * 2) : Math.min(0.7, 0.25 + impact * 1.5), sound("splot").volume(), 1e-5, at);
                assertEquals(trap ? Math.min(1.6, 0.6 + impact * 3) : Math.min(1.0, 0.4 + impact * 2), mud.get(0).scale(), 1e-5, at);
            }
        }
    }

    @Test
    void j13_roughDeflectsTheRollingBallAndPuffsOnLanding() {
        game.newWorld("minigolf:tall_grass_deep", 8);
        GolfBallEntity ball = spawnBall(-6.5, 0.9999, 0.5, 1.0, 0, 0);
        Vec3 prev = ball.getDeltaMovement();
        int turns = 0;
        // 0.7425 is the per-tick keep factor in deep grass (1 - 0.05 * 5) times 0.99. The loop
        // stops once the next speed would fall below 0.02.
        while (prev.horizontalDistance() >= 0.02 / 0.7425) {
            Vec3 m = tick(ball);
            assertEquals(prev.horizontalDistance() * 0.75 * KEEP, m.horizontalDistance(), 1e-9, "a turn keeps the speed");
            // The unsigned turn angle between successive motions, from atan2 of their cross and
            // dot products.
            double deg = Math.abs(Math.toDegrees(Math.atan2(prev.x * m.z - prev.z * m.x, prev.x * m.x + prev.z * m.z)));
            // Each tick either keeps the heading or turns by 10 to 25 degrees, and the speed
            // shrinks by the same factor in both cases.
            assertTrue(deg < 1e-6 || (deg >= 10 - 1e-6 && deg <= 25 + 1e-6), "turned " + deg + " degrees");
            if (deg > 1) turns++;
            prev = m;
        }
        assertTrue(turns > 0, "deflected at least once");
        // Clears the packets sent while the ball rolled, so the first MUD effect read below comes
        // from this drop.
        game.clientReceived.clear();
        GolfBallEntity drop = spawnBall(3.5, 3, 3.5, 0, 0, 0);
        double impact = -fallTo(drop, 0.9999).y;
        tick(drop);
        FxPacket puff = fx(FxKind.MUD).get(0);
        assertEquals(0x3F8A30, puff.color());
        // The puff scale is capped at 1.2. For example, an impact of 0.2 gives 0.5 + 0.5 = 1.0.
        assertEquals(Math.min(1.2, 0.5 + 2.5 * impact), puff.scale(), 1e-5);
    }

    @Test
    void j14_mudSlowsAndIceSlidesWalkingPlayers() {
        double[] walked = new double[3], slid = new double[3], jump = new double[3];
        String[] floors = {"minigolf:course_tile", "minigolf:mud_trap", "minigolf:course_ice"};
        for (int i = 0; i < 3; i++) {
            game.newWorld(floors[i], 8);
            // Yaw -90 faces +x, so the distances below are measured as x gained from the start at
            // -6.5.
            game.look(-90, 0);
            game.move(-6.5, 1, 0.5);
            game.walk(10);
            walked[i] = game.player.getX() + 6.5;
            // After 10 ticks of walking, the player coasts for 10 ticks, and the extra distance
            // measures how long each floor keeps them sliding.
            game.waitTicks(10);
            slid[i] = game.player.getX() + 6.5 - walked[i];
            game.jump();
            jump[i] = game.player.getDeltaMovement().y;
        }
        assertTrue(walked[1] < walked[0] * 0.6, "mud speed factor 0.45");
        assertEquals(0.6, jump[1] / jump[0], 1e-6, "mud jump factor 0.6");
        assertTrue(slid[2] > slid[0] * 2, "ice friction 0.98 keeps the player sliding");
    }
}
