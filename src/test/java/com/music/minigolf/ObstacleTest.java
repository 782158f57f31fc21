/*
 * Exercises the moving obstacles, the black hole, the hazards and the banked turn through the
 * shared static `game` harness that BallCourse provides. Most tests place blocks with put or
 * place, spawn a ball with ball(...), advance ticks and then check its position, velocity, the
 * sounds counted by heard and the result words in game.clientReceived. The parameterised contact
 * test and the sweeper test skip the simulation and call BallObstacle.contact directly at a chosen
 * cycle time. Tests that loop over several cases call game.newWorld first, so blocks, balls and
 * game-time phase from one case do not leak into the next.
 */
package com.music.minigolf;

import static org.junit.jupiter.api.Assertions.*;

import com.music.minigolf.block.obstacle.BallObstacle;
import com.music.minigolf.block.obstacle.BankedTurnBlock;
import com.music.minigolf.block.obstacle.ObstacleBlockEntity;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.network.WorldMessagePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J32-J40: the moving obstacles, the black hole, hazards and the banked turn. */
class ObstacleTest extends BallCourse {
    /**
     * Angular step of the turntable per tick, one full turn in 45 ticks; j36 and j37 use it to
     * predict the ball's fling and the pig's yaw and drift after one tick.
     */
    private static final double W = 2 * Math.PI / 45;

    private static boolean said(ResultWord word) {
        // Scans every packet the client has received so far, so callers wait a tick after the
        // event to let the packet arrive.
        return game.clientReceived.stream().anyMatch(p -> p instanceof WorldMessagePacket w && w.word() == word);
    }

    /**
     * Steps one tick at a time until game time modulo mod equals at, fixing the obstacle's phase
     * before a ball is launched. For example, mod 90, at 10 and game time 95 waits 5 ticks. `at`
     * must lie in 0..mod-1, or the loop never ends.
     */
    private static void waitForTime(long mod, long at) {
        while (game.level.getGameTime() % mod != at) game.waitTicks(1);
    }

    /** Empty-hand clicks on a block: speed steps, then (sneaking) direction flips. */
    private static void click(int x, int y, int z, int speedClicks, boolean reverse) {
        // Each plain empty-hand click moves the block's speed one step along its cycle.
        for (int i = 0; i < speedClicks; i++) game.useOn(x, y, z, Direction.UP, 0);
        if (reverse) {
            game.sneak(true);
            game.useOn(x, y, z, Direction.UP, 0);
            // Sneaking is switched off again so later clicks in the same test are plain speed
            // steps.
            game.sneak(false);
        }
    }

    @Test
    void j32_clicksStepTheSpeedAndSneakClicksReverseButNotWithAnItemInHand() {
        game.give("minigolf:windmill", 1);
        game.give("minigolf:putter", 1);
        game.place(0, 0, -3, Direction.UP);
        var be = (ObstacleBlockEntity) game.blockEntity(0, 1, -3);
        var client = (ObstacleBlockEntity) game.clientBlockEntity(0, 1, -3);
        // Starting from speed 1, four clicks run 1.5, 2, 0.5 and back to 1, and each step must
        // show on both the server and the client block entity.
        float[] speeds = {1.5f, 2f, 0.5f, 1f};
        for (float speed : speeds) {
            click(0, 1, -3, 1, false);
            assertEquals(speed, be.speed());
            assertEquals(speed, client.speed());
        }
        click(0, 1, -3, 0, true);
        assertTrue(be.reversed() && client.reversed());
        // Four speed clicks plus one reversing click give five config_click sounds.
        assertEquals(5, heard("config_click"));
        // The windmill from slot 0 has been placed, so slot 1 puts the putter in hand.
        game.select(1);
        click(0, 1, -3, 1, true);
        assertEquals(1f, be.speed());
        assertTrue(be.reversed());
        // With the putter held, neither the speed click nor the sneak click reaches the obstacle:
        // speed stays 1, reversal stays set and no sixth click is heard.
        assertEquals(5, heard("config_click"), "a held item keeps its own use");
    }

    /** Ball rolled south through an obstacle at (0, 1, -3) facing south, starting at a given time in its cycle. */
    private static GolfBallEntity rollThrough(String obstacle, long period, long start) {
        put(0, 1, -3, obstacle + "[facing=south]");
        waitForTime(period, start);
        // Starts 0.45 north of the block centre, moving south at 0.2 per tick.
        return ball(0.5, 1, -3.45, 0, 0, 0.2);
    }

    @Test
    void j33_windmillSailsBlockTheGapOnlyWhenASailIsDown() {
        GolfBallEntity blocked = rollThrough("windmill", 90, 0);
        game.waitTicks(20);
        // A bounce leaves the ball north of z -3.1 with no southward velocity and makes exactly
        // one thud; phase 0 of the 90-tick cycle is when a sail is down.
        assertTrue(blocked.getZ() < -3.1 && blocked.getDeltaMovement().z <= 0, "bounced off a sail: " + blocked.position());
        assertEquals(1, heard("thud"));
        // A fresh world resets the game-time phase, so the second ball meets the windmill at phase
        // 10, when the gap is open.
        game.newWorld();
        GolfBallEntity free = rollThrough("windmill", 90, 10);
        game.waitTicks(20);
        assertTrue(free.getZ() > -2, "through the gap: " + free.position());
    }

    @Test
    void j34_gateBlocksWhileClosedAndLetsTheBallPassWhileOpen() {
        GolfBallEntity blocked = rollThrough("gate", 100, 0);
        game.waitTicks(20);
        assertTrue(blocked.getZ() < -2.5 && blocked.getDeltaMovement().z <= 0, "stopped by the panel: " + blocked.position());
        game.newWorld();
        // Phase 55 of the gate's 100-tick cycle is when the panel is raised.
        GolfBallEntity free = rollThrough("gate", 100, 55);
        game.waitTicks(20);
        assertTrue(free.getZ() > -2, "under the raised panel: " + free.position());
    }

    @ParameterizedTest
    @CsvSource({
            "windmill,0,1,false,0.5,-3.09,0,true", "windmill,11,1,false,0.5,-3.09,0,false", "windmill,22.5,1,true,0.5,-3.09,0,true",
            "windmill,11.25,2,false,0.5,-3.09,0,true", "windmill,0,1,false,0.5,-3.5,0,false",
            "gate,0,1,false,0.5,-2.5,0,true", "gate,70,1,false,0.5,-2.5,0,false", "gate,70,1,true,0.5,-2.5,0,true",
            "gate,35,2,false,0.5,-2.5,0,false", "gate,42,1,false,0.5,-2.5,0,true", "gate,44,1,false,0.5,-2.5,0,false", "gate,70,1,false,0.5,-2.5,0.65,true",
            "sweeper,17.5,1,false,1.5,-2.5,0,false",
            "sweeper,0,1,false,1.5,-2.5,0.35,false", "sweeper,17.5,2,false,1.5,-2.5,0,true"})
    void movingPartsAreInTheWayOnlyAtTheirTimes(String block, double time, float speed, boolean reversed, double x, double z, double y, boolean hit) {
        // CSV columns are block, cycle time, speed, reversed, x, z, height above the block base,
        // and whether contact is expected.
        put(0, 1, -3, block + "[facing=south]");
        // Speed 2 takes two clicks from the initial 1 (1 to 1.5 to 2); every other CSV speed is 1,
        // so those rows only click when they reverse.
        click(0, 1, -3, speed == 2 ? 2 : 0, reversed);
        BlockPos pos = new BlockPos(0, 1, -3);
        BlockState state = game.block(0, 1, -3);
        // A null Contact means the point is clear at that time. For example, the gate at time 70
        // misses the ball at height 0 but hits at height 0.65, and the windmill misses at time 11
        // but hits at 22.5 when reversed.
        BallObstacle.Contact c = ((BallObstacle) state.getBlock()).contact(game.level, pos, state, x, 1 + y, z, time);
        assertEquals(hit, c != null, block + " at " + time + ": " + c);
    }

    @Test
    void sweeperWhacksOnlyWhenTheArmSwingsIntoTheBall() {
        put(0, 1, -3, "sweeper");
        BlockPos pos = new BlockPos(0, 1, -3);
        BlockState state = game.block(0, 1, -3);
        BallObstacle sweeper = (BallObstacle) state.getBlock();
        // At x 1.5 the probe is one block east of the hub centre, so the expected push of the arm
        // along z equals this angular speed.
        double armSpeed = 2 * Math.PI / 70;
        BallObstacle.Contact ahead = sweeper.contact(game.level, pos, state, 1.5, 1, -2.55, 0);
        assertTrue(ahead.whack());
        assertEquals(-1, ahead.nz(), 1e-9);
        assertEquals(-armSpeed, ahead.vz(), 1e-9);
        // At z -2.45 the probe is just south of the arm line at z -2.5, the side the arm is
        // leaving.
        assertFalse(sweeper.contact(game.level, pos, state, 1.5, 1, -2.45, 0).whack(), "the arm moves away from this side");
        // 5/16 from the hub is inside the radius where the arm does not whack.
        assertFalse(sweeper.contact(game.level, pos, state, 0.5 + 5.0 / 16, 1, -2.55, 0).whack(), "too near the hub");
        click(0, 1, -3, 0, true);
        // After a sneaking click the arm turns the other way, so the southern side now gets the
        // whack.
        assertTrue(sweeper.contact(game.level, pos, state, 1.5, 1, -2.45, 0).whack(), "reversed arm swings the other way");
    }

    @Test
    void j35_sweeperArmWhacksAWaitingBall() {
        put(0, 1, -3, "sweeper");
        GolfBallEntity ball = ball(1.5, 1, -2.55, 0, 0, 0);
        until(() -> heard("whack") > 0, 75, "whack");
        // The ball must leave faster than 90% of 1.6 times the arm's speed at radius 1.
        assertTrue(hs(ball) > 1.6 * 2 * Math.PI / 70 * 0.9, "whacked at " + hs(ball));
        game.waitTicks(1);
        assertTrue(said(ResultWord.WHACK));
        game.waitTicks(15);
        // After 15 more ticks there is still only one whack and the ball is below 0.25, so the arm
        // did not keep pushing it round.
        assertTrue(heard("whack") == 1 && hs(ball) < 0.25, "whacked once, not carried round: " + hs(ball));
    }

    @Test
    void j36_turntableTurnsAndFlingsTheBallEachWay() {
        for (boolean reversed : new boolean[]{false, true}) {
            game.newWorld();
            put(0, 0, 0, "turntable");
            click(0, 0, 0, 0, reversed);
            // 0.3 east of the disk centre.
            GolfBallEntity ball = ball(0.8, 1, 0.5, 0, 0, 0);
            game.waitTicks(1);
            double w = reversed ? -W : W;
            // One tick gives an outward push 0.3·w²·2.5 and a tangential -0.35·0.3·w, both damped
            // by 0.99; reversing flips only the tangential part. With w = 2π/45 ≈ 0.1396 this is
            // about (0.01448, 0, -0.01451).
            assertVec(new Vec3(0.3 * w * w * 2.5, 0, -0.35 * 0.3 * w).scale(0.99), ball.getDeltaMovement(), 1e-9);
            game.waitTicks(30);
            assertTrue(hs(ball) > 0.01, "never settles on the disk");
        }
    }

    @Test
    void j37_turntableCarriesAndTurnsAMob() {
        put(0, 0, 0, "turntable");
        Entity pig = game.spawnEntity("minecraft:pig", 0.8, 1, 0.5, Vec3.ZERO);
        game.waitTicks(1);
        float yaw = pig.getYRot();
        double z = pig.getZ();
        game.waitTicks(1);
        // The pig is turned by the disk's angle each tick and, sitting 0.3 east of the centre, is
        // carried -W·0.3 along z.
        assertEquals(-Math.toDegrees(W), pig.getYRot() - yaw, 1e-3);
        assertEquals(-W * 0.3, pig.getZ() - z, 1e-3);
    }

    @Test
    void j38_blackHoleSwallowsTheBallAndBurpsItOut() {
        put(0, 0, -3, "black_hole");
        GolfBallEntity ball = ball(0.5, 1, -1.5, 0, 0, -0.1);
        until(() -> heard("suck") > 0, 20, "capture");
        assertTrue(ball.isInCannon(), "hidden while inside");
        // The captured ball is held at the top centre of the black hole block.
        assertVec(new Vec3(0.5, 1, -2.5), ball.position(), 1e-9);
        // until returns the ticks it waited, so the ball must come out exactly 26 ticks after
        // capture.
        assertEquals(26, until(() -> heard("burp") > 0, 30, "release"));
        assertFalse(ball.isInCannon());
        assertTrue(hs(ball) >= 0.6 * 0.9 && hs(ball) <= 0.95, "ejected at " + hs(ball));
        // Being swallowed adds no stroke.
        assertEquals(0, ball.getStrokeCount());
        game.waitTicks(1);
        assertTrue(said(ResultWord.BURP));
    }

    @ParameterizedTest
    @CsvSource({"0,1.0", "3,0.5"})
    void blackHoleReachGrowsWithItsSpeed(int clicks, double speed) {
        put(0, 0, -3, "black_hole");
        click(0, 0, -3, clicks, false);
        // Reach scales with speed: speed 1 gives 2.6, and three clicks reach speed 0.5, giving
        // 2.6·0.8 = 2.08.
        double radius = 2.6 * (0.6 + 0.4 * speed);
        GolfBallEntity inside = ball(0.5 + radius - 0.03, 1, -2.5, 0, 0, 0);
        // One ball sits 0.03 inside the reach to the east; the other sits 0.03 beyond it to the
        // west.
        GolfBallEntity outside = ball(0.5 - radius - 0.03, 1, -2.5, 0, 0, 0);
        game.waitTicks(1);
        assertTrue(inside.getDeltaMovement().x < 0, "pulled in at " + radius);
        // Outside the reach the ball gets no pull at all, not merely a weak one.
        assertEquals(Vec3.ZERO, outside.getDeltaMovement());
    }

    @Test
    void j39_aShotIntoWaterCostsAStrokeAndComesBackToItsStart() {
        game.setConfig("golfCamera", "false");
        put(0, 0, -3, "water_hazard");
        game.give("minigolf:putter", 1);
        game.give("minigolf:golf_ball", 1);
        game.select(0);
        game.look(180, 10);
        game.use(20);
        game.reload(); // the shot's start is saved with the ball (J21)
        GolfBallEntity ball = game.entities(GolfBallEntity.class).get(0);
        // The reloaded ball still counts the putt as its first stroke.
        assertEquals(1, ball.getStrokeCount());
        until(() -> heard("splash") > 0, 60, "splash");
        // Without a configured penalty, going into water adds one stroke.
        assertEquals(2, ball.getStrokeCount());
        assertTrue(ball.isInCannon());
        assertEquals(22, until(() -> heard("respawn") > 0, 30, "respawn"));
        assertFalse(ball.isInCannon());
        // The ball is returned to where the shot began, not to where it fell in.
        assertVec(new Vec3(0.5, 1.1, 0.5), ball.position(), 1e-9);
    }

    @ParameterizedTest
    @CsvSource({"water_hazard,0,splash,SPLASH", "lava_hazard,5,sizzle,HOT"})
    void hazardAddsItsPenaltyAndReturnsAnUnshotBallAboveTheSplash(String hazard, int penalty, String sound, ResultWord word) {
        // The penalty comes from config here; water gets 0 and lava 5.
        game.setConfig("hazardPenalty", String.valueOf(penalty));
        put(0, 0, -2, hazard);
        GolfBallEntity ball = ball(0.5, 1, -0.5, 0, 0, -0.2);
        // Setting the count directly means no shot was taken, so the ball has no saved start to
        // return to.
        ball.setStrokeCount(3);
        until(() -> heard(sound) > 0, 20, sound);
        assertEquals(3 + penalty, ball.getStrokeCount());
        double x = ball.getX(), z = ball.getZ();
        // The ball sinks to 13/16 into the hazard block before returning.
        assertEquals(0.8125, ball.getY(), 1e-9);
        until(() -> heard("respawn") > 0, 30, "respawn");
        // An unshot ball reappears one block above the spot where it sank.
        assertVec(new Vec3(x, 1.8125, z), ball.position(), 1e-9);
        assertTrue(said(word));
    }

    @Test
    void j40_bankedTurnCarriesTheBallRoundItsCornerMirroredWhenSneakPlaced() {
        for (boolean sneak : new boolean[]{false, true}) {
            game.newWorld();
            game.give("minigolf:banked_turn", 1);
            // The target spot is cleared before placing; yaw 0 faces south.
            put(0, 0, -3, "minecraft:air");
            game.look(0, 30);
            game.sneak(sneak);
            game.place(0, 0, -3, Direction.UP);
            game.sneak(false);
            BlockState turn = game.block(0, 0, -3);
            assertEquals(Direction.SOUTH, turn.getValue(BankedTurnBlock.FACING));
            // A sneaking placement sets MIRRORED, while the facing is south either way.
            assertEquals(sneak, turn.getValue(BankedTurnBlock.MIRRORED));
            GolfBallEntity ball = ball(0.5, 1, -3.6, 0, 0, 0.15);
            // Waits until the ball is more than one block east or west of where it entered.
            until(() -> Math.abs(ball.getX() - 0.5) > 1, 30, "the ball leaving the turn");
            Vec3 v = ball.getDeltaMovement();
            assertEquals(0, v.z, 1e-9, "leaves straight sideways");
            assertTrue(sneak ? v.x < -0.02 : v.x > 0.02, "turned " + (sneak ? "west" : "east") + ": " + v);
        }
    }
}
