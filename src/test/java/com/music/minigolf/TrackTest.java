/*
 * Tests how the ball boards, rides and leaves track pieces. Each test places a piece, rolls a ball
 * into it, then steps ticks and checks position, velocity, sounds and result words against fixed
 * numbers. rideFrom is the shared setup: it puts the piece facing south at z = -6 and starts the
 * ball half a block north of it. Tests that loop over cases start a fresh world each round, so the
 * counts of sounds and words come only from that case.
 */
package com.music.minigolf;

import static org.junit.jupiter.api.Assertions.*;

import com.music.minigolf.block.arcade.AnimatedBlockEntity;
import com.music.minigolf.block.obstacle.TrackBlock;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.network.WorldMessagePacket;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J41-J47: boarding and riding track pieces, and how each piece lets the ball go. */
class TrackTest extends BallCourse {

    private static long said(ResultWord word) {
        // Counts every matching WorldMessagePacket in clientReceived, so it includes all earlier
        // events, not just the last tick.
        return game.clientReceived.stream().filter(p -> p instanceof WorldMessagePacket w && w.word() == word).count();
    }

    /** A piece facing south with its entry edge at z = -6, and a ball rolling south into it at height y. */
    private static GolfBallEntity rideFrom(String piece, int y, double speed) {
        put(0, y, -6, piece + "[facing=south]");
        // The ball sits at z = -6.5, half a block north of the entry edge, on the centre line x =
        // 0.5, moving only along +z.
        return ball(0.5, y, -6.5, 0, 0, speed);
    }

    @Test
    void j41_placedPieceFacesTheLookAndABallRidesItOverTheHill() {
        game.give("minigolf:coaster", 1);
        // Yaw 0 looks toward +z and the piece is expected to face south. Sneaking while placing is
        // expected to set MIRRORED.
        game.look(0, 30);
        game.sneak(true);
        // Placed on the UP face of the block at y 0, so the piece sits at y 1.
        game.place(0, 0, -6, Direction.UP);
        game.sneak(false);
        BlockState coaster = game.block(0, 1, -6);
        assertEquals(Direction.SOUTH, coaster.getValue(TrackBlock.FACING));
        assertTrue(coaster.getValue(TrackBlock.MIRRORED));
        GolfBallEntity ball = ball(0.5, 1, -6.5, 0, 0, 0.6);
        double top = 1;
        // Steps until the ball passes z = 0.2, beyond the far end, or until 80 ticks have passed,
        // recording the peak height.
        for (int i = 0; i < 80 && ball.getZ() < 0.2; i++) {
            game.waitTicks(1);
            top = Math.max(top, ball.getY());
        }
        assertEquals(2.0, top, 0.05, "rode over the 1-block hill");
        assertTrue(ball.getZ() >= 0.2 && ball.getDeltaMovement().z > 0, "left the far end rolling south: " + ball.position());
        // The ball leaves at exactly its start height, with no sideways drift.
        assertEquals(1.0, ball.getY(), 1e-9);
        assertEquals(0, ball.getDeltaMovement().x, 1e-9);
    }

    @ParameterizedTest
    @CsvSource({"jump_ramp,0.5,1,-0.5,0,0.2,true", "jump_ramp,1.1,1,-0.5,0,0.2,false", "jump_ramp,0.5,1,-0.5,0,0.05,true",
            "jump_ramp,0.5,1,-0.5,0,0.03,false", "jump_ramp,0.5,1,-0.5,0.2,0.03,false", "jump_ramp,0.5,1,-0.9,0,0.2,true",
            "jump_ramp,0.5,1,-1.2,0,0.2,false", "jump_ramp,0.5,1.35,-0.5,0,0.2,true", "jump_ramp,0.5,1.45,-0.5,0,0.2,false",
            "jump_ramp,0.5,1.75,2.5,0,-0.2,false", "random_switch,0.5,1,3.5,0,-0.2,true"})
    void ballBoardsOnlyNearTheEntryMovingIntoIt(String piece, double x, double y, double dz, double vx, double vz, boolean boards) {
        // Per the rows, a ball does not board if it is 0.6 off centre, moving 0.03 or slower,
        // moving sideways at 0.2, starting 1.2 back, or 0.45 above the base. A jump ramp refuses a
        // ball coming north from its far end, while random_switch accepts one.
        put(0, 1, -3, piece + "[facing=south]");
        GolfBallEntity ball = ball(x, y, -3 + dz, vx, 0, vz);
        game.waitTicks(1);
        // Boarding snaps the ball onto the entry edge within one tick: z = -3 for a ball moving
        // south, or its start minus 0.5 for a ball moving north (random_switch goes from 0.5 to
        // 0.0).
        double entry = vz > 0 ? -3 : -3 + dz - 0.5;
        assertEquals(boards, Math.abs(ball.getZ() - entry) < 1e-9, "at " + ball.position());
        // Moving south, x is clamped to within 0.45 of the centre line; moving north, the ball is
        // centred on 0.5.
        if (boards) assertEquals(0.5 + Math.max(-0.45, Math.min(0.45, x - 0.5)) * (vz > 0 ? 1 : 0), ball.getX(), 1e-9);
    }

    @Test
    void tooSlowABallRollsBackOutOfTheStart() {
        GolfBallEntity ball = rideFrom("jump_ramp", 1, 0.15);
        // At 0.15 the ball is expected to roll back north past z = -6 within 80 ticks, level and
        // with no sideways speed.
        until(() -> ball.getZ() < -6 && ball.getDeltaMovement().z < 0, 80, "roll back");
        assertEquals(1.0, ball.getY(), 1e-9);
        assertEquals(0, ball.getDeltaMovement().x, 1e-9);
    }

    @Test
    void j42_loopCelebratesOnlyABallThatPassesTheTop() {
        // 0.6 clears the loop and 0.25 does not. Only the faster ball earns the loop sound and the
        // LOOP word, and only it peaks above 3.35.
        for (double speed : new double[]{0.6, 0.25}) {
            game.newWorld();
            GolfBallEntity ball = rideFrom("loop", 1, speed);
            double top = 1;
            for (int i = 0; i < 120; i++) {
                game.waitTicks(1);
                top = Math.max(top, ball.getY());
            }
            boolean over = speed > 0.5;
            assertEquals(over ? 1 : 0, heard("loop"), "speed " + speed + " top " + top);
            assertEquals(over ? 1 : 0, said(ResultWord.LOOP));
            assertEquals(over, top > 3.35);
        }
    }

    @Test
    void j43_jumpRampLaunchesOffItsLip() {
        GolfBallEntity ball = rideFrom("jump_ramp", 1, 0.6);
        until(() -> heard("booster") > 0, 40, "launch");
        Vec3 v = ball.getDeltaMovement();
        assertEquals(0, v.x, 1e-9);
        // Launched along the lip's slope, rising 0.75 per unit forward, from height 1.75, with the
        // booster sound at pitch 1.2.
        assertEquals(0.75, v.y / v.z, 0.02, "along the lip's slope " + v);
        assertEquals(1.75, ball.getY(), 1e-6);
        assertTrue(game.sounds.stream().anyMatch(s -> s.id().equals("minigolf:booster") && Math.abs(s.pitch() - 1.2f) < 1e-6));
        // The JUMP word arrives one tick after the launch.
        game.waitTicks(1);
        assertEquals(1, said(ResultWord.JUMP));
    }

    @Test
    void j44_funnelDropsTheBallOutOfItsBottom() {
        GolfBallEntity ball = rideFrom("funnel", 3, 0.3);
        // The pipe_in sound comes on the first tick, not at spawn.
        assertEquals(0, heard("pipe_in"));
        game.waitTicks(1);
        assertEquals(1, heard("pipe_in"));
        until(() -> heard("suck") > 0, 200, "drop");
        // After the suck sound the ball falls straight down at 0.12 per tick from 0.9 below the
        // funnel's base at y 3.
        assertVec(new Vec3(0, -0.12, 0), ball.getDeltaMovement(), 1e-9);
        assertEquals(3 - 0.9, ball.getY(), 1e-6);
    }

    @Test
    void j45_randomSwitchTellsItsBladeWhichPathTheBallTook() {
        for (String piece : List.of("random_switch", "random_switch_3")) {
            Set<Integer> seen = new HashSet<>();
            for (int seed = 0; seed < 8; seed++) {
                game.newWorld();
                // Eight seeds per piece, which the test expects to reach every path.
                game.seed(seed * 0x9E3779B97F4A7C15L);
                GolfBallEntity ball = rideFrom(piece, 1, 0.5);
                until(() -> ball.getZ() > -3.01, 30, "the far end");
                // The client's block entity holds the path taken as its last param.
                int variant = ((AnimatedBlockEntity) game.clientBlockEntity(0, 1, -6)).getLastParam();
                seen.add(variant);
                // Path 1 ends one block toward +x, path 2 one block toward -x, and any other goes
                // straight on.
                double side = variant == 1 ? 1 : variant == 2 ? -1 : 0;
                assertEquals(0.5 + side, ball.getX(), 1e-6, piece + " path " + variant);
                assertTrue(game.sounds.stream().anyMatch(s -> s.id().equals("minigolf:config_click") && Math.abs(s.pitch() - 0.7f) < 1e-6));
            }
            // random_switch_3 must show three distinct paths across the eight seeds, and
            // random_switch two.
            assertEquals(piece.endsWith("3") ? 3 : 2, seen.size(), "paths taken " + seen);
        }
    }

    @Test
    void j46_elevatorLiftsTheBallTwoBlocksAndPushesItOut() {
        GolfBallEntity ball = rideFrom("elevator", 1, 0.3);
        until(() -> ball.getDeltaMovement().y > 0, 20, "the lift");
        var cabin = (AnimatedBlockEntity) game.clientBlockEntity(0, 1, -6);
        // The cabin animation must have been triggered within the last tick, with a click at pitch
        // 0.6.
        assertTrue(cabin.ticksSinceTrigger(0) <= 1);
        assertTrue(game.sounds.stream().anyMatch(s -> s.id().equals("minigolf:config_click") && Math.abs(s.pitch() - 0.6f) < 1e-6));
        game.waitTicks(1);
        // The lift speed is a constant 0.07 per tick.
        assertEquals(0.07, ball.getDeltaMovement().y, 1e-9);
        // The ball rises two blocks to y 3, then within 5 ticks stops rising and is pushed out
        // south at 0.2.
        until(() -> ball.getY() >= 3 - 1e-9, 40, "the top");
        until(() -> ball.getDeltaMovement().y == 0 && ball.getDeltaMovement().z > 0, 5, "the push out");
        assertEquals(0.2, ball.getDeltaMovement().z, 1e-9);
    }

    @Test
    void j47_bucketWheelWaitsForABucketThenCarriesTheBallUp() {
        GolfBallEntity ball = rideFrom("bucket_wheel", 1, 0.15); // its last free step ends just short of 1.499
        until(() -> heard("thud") > 0, 20, "arrival at the wheel");
        // The ball waits at wheel level until a bucket lifts it.
        until(() -> ball.getY() > 1.001, 25, "a bucket");
        // No further thud sounds while the ball waits.
        assertEquals(1, heard("thud"), "none while waiting");
        long pickedUp = game.level.getGameTime();
        // The pick-up falls within 2 ticks after a multiple of 20 game ticks.
        assertTrue(pickedUp % 20 <= 2, "buckets come every 20 ticks, picked up at " + pickedUp);
        until(() -> ball.getY() >= 3 - 1e-6, 70, "the top");
        // The ride to the top takes 60 ticks, give or take 2.
        assertEquals(60, game.level.getGameTime() - pickedUp, 2);
        game.waitTicks(2);
        assertEquals(0.18, hs(ball), 1e-6);
    }
}
