/*
 * Checks the club shot rules end to end. Each test drives a simulated game with key presses, looks
 * and tick waits, then compares the shot ball, sounds, effects and packets with values the test
 * works out itself. power() and launch() restate the rules as formulas, so a change to the charge
 * curve, the perfect window or the club table must be made there as well. Tests that loop over
 * cases call game.newWorld() on each round, so balls, packets and sounds from an earlier case do
 * not carry into the next.
 */
package com.music.minigolf;

import static com.music.minigolf.CoreRoundTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.music.minigolf.block.GolfTeeBlock;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.network.ClubSwingPacket;
import com.music.minigolf.network.WorldMessagePacket;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J04-J06: charging, the stroke, the perfect shot; power, perfect window and launch velocity rules. */
class ShotRulesTest extends GameTestBase {
    /**
     * Index order matters: ANGLE, MULT and launch() share this index, so 4 is the driver and 3 the
     * sand wedge.
     */
    static final String[] CLUBS = {"putter", "iron", "wedge", "sand_wedge", "driver"};
    /**
     * ANGLE times pi/2.5 gives the launch angle in radians (putter 0.05 gives about 0.063 rad,
     * sand wedge 1.1 about 1.38 rad), and MULT scales the club's base power.
     */
    static final float[] ANGLE = {0.05f, 0.35f, 0.7f, 1.1f, 0.25f}, MULT = {0.8f, 1.2f, 0.9f, 0.5f, 2.0f};

    @BeforeEach
    void chargeDirectly() {
        // Set before every test so that holding use starts the charge at once, which lets the held
        // tick counts below map straight to power.
        game.setConfig("golfCamera", "false");
    }

    /** Holds use for that many ticks and lets go; the shot ball has not ticked yet. */
    static void charge(int ticks) {
        game.key("use", true);
        // The wait is the held tick count that power() takes, so charge(42) is 42 held ticks.
        game.waitTicks(ticks);
        game.key("use", false);
    }

    static float power(int held, float bonus, int window) {
        // Rises linearly from 0.3 at zero ticks to 1.0 at 40 and is capped there: 20 ticks gives
        // 0.3 + 0.7 * 0.5 = 0.65, and 60 ticks gives 1.0.
        float p = 0.3f + 0.7f * Math.min(held / 40.0f, 1.0f);
        // The bonus window is half-open, [40, 40 + window). With window 6, ticks 40 to 45 get the
        // bonus and 46 does not, so 42 ticks with bonus 1.1 gives 1.1.
        return held >= 40 && held < 40 + window ? p * bonus : p;
    }

    /** The launch velocity the rules give: base x multiplier x power, split by angle*pi/2.5, along the look yaw. */
    static Vec3 launch(int club, double base, float power, float yaw) {
        // Worked for the iron in j05: total = 1.2 * 1.2 * 0.65 = 0.936, a = 0.35 * pi/2.5 ≈ 0.440
        // rad, h = 0.936 * cos(a) ≈ 0.847, and the vertical part is ≈ 0.398.
        double total = base * MULT[club] * power, a = ANGLE[club] * Math.PI / 2.5, h = total * Math.cos(a);
        double r = Math.toRadians(yaw);
        // Yaw 0 points to +z, 90 to -x and 180 to -z. Pitch is never an input, which
        // launchVelocityPerClubIgnoresPitch relies on.
        return new Vec3(-Math.sin(r) * h, total * Math.sin(a), Math.cos(r) * h);
    }

    static void assertVec(Vec3 expected, Vec3 actual) {
        // Compares by distance, so float rounding within 1e-5 passes, and the supplier builds its
        // message only when the check fails.
        assertEquals(0, expected.distanceTo(actual), 1e-5, () -> "expected " + expected + " got " + actual);
    }

    @Test
    void j04_holdingAClubWithABallStartsCharging() {
        game.give("golf_ball", 1);
        hold("putter");
        game.key("use", true);
        game.waitTicks(10);
        // The server player and the local client player must both report use, and the server's
        // count must equal the 10 ticks waited.
        assertTrue(game.player.isUsingItem());
        assertTrue(game.localPlayer.isUsingItem());
        assertEquals(10, game.player.getTicksUsingItem());
        assertTrue(game.entities(GolfBallEntity.class).isEmpty(), "nothing is shot while charging");
        game.key("use", false);
        assertFalse(game.player.isUsingItem());
    }

    @Test
    void j05_releaseShootsTheTeedBall() {
        // The ball starts on the tee. The player stands south of it facing yaw 150 with pitch 20,
        // and the expected velocity ignores the pitch.
        teeUp(0, 1, 0);
        game.move(0.5, 1, 1.6);
        game.look(150, 20);
        hold("iron");
        charge(20);
        GolfBallEntity ball = onlyBall();
        // Horizontal look direction for yaw 150: about (-0.5, 0, -0.866).
        Vec3 dir = new Vec3(-Math.sin(Math.toRadians(150)), 0, Math.cos(Math.toRadians(150)));
        // The ball is expected 0.3 along that direction from the tee block's centre and 0.296875
        // above its base, about (0.35, 1.297, 0.24).
        assertVec(new Vec3(0.5 + dir.x * 0.3, 1 + 0.296875, 0.5 + dir.z * 0.3), ball.position());
        // 20 ticks is outside the window, so bonus 1.1 and window 6 leave power at 0.65. 1.2 is
        // the base the test expects for the iron with no config set.
        assertVec(launch(1, 1.2, power(20, 1.1f, 6), 150), ball.getDeltaMovement());
        assertEquals(1, ball.getStrokeCount());
        assertEquals(Game.PLAYER_UUID.toString(), ball.getOwnerUUID());
        assertFalse(ball.isPerfectShot());
        // Shooting empties the tee: HAS_BALL turns false and the stored owner becomes an empty
        // string.
        assertFalse(game.block(0, 1, 0).getValue(GolfTeeBlock.HAS_BALL));
        assertEquals("", tee(0, 1, 0).getBallOwnerUUID());
        // The club loses one point of durability per shot.
        assertEquals(1, game.held().getDamageValue());
        ClubSwingPacket swing = got(ClubSwingPacket.class).get(0);
        // The packet's charge is held/40, capped at 1, so 20 ticks gives 0.5.
        assertEquals(0.5f, swing.charge(), 1e-6);
        assertNotNull(sound("club_swing"));
        assertNotNull(sound("club_hit"));
        // There is no power hit sound because 0.65 is below the 0.9 threshold that
        // powerAndPerfectWindowFollowTheHeldTicks checks.
        assertNull(sound("club_hit_power"));
        // The effect scale uses power without the bonus: 0.6 + 0.65 * 0.6 = 0.99.
        assertEquals(0.6f + power(20, 1, 0) * 0.6f, fx(FxKind.SHOT).get(0).scale(), 1e-5);
    }

    @Test
    void j06_releaseInTheWindowIsAPerfectShot() {
        // Here the ball comes from the inventory, not from a tee.
        game.give("golf_ball", 1);
        hold("putter");
        game.look(180, 0);
        // 42 held ticks fall inside the default window [40, 46).
        charge(42);
        GolfBallEntity ball = onlyBall();
        assertTrue(ball.isPerfectShot());
        // Putter base 0.5, with power 1.0 times bonus 1.1.
        assertVec(launch(0, 0.5, 1.0f * 1.1f, 180), ball.getDeltaMovement());
        assertTrue(got(ClubSwingPacket.class).get(0).perfect());
        assertEquals(1, fx(FxKind.PERFECT_SHOT).size());
        // A perfect shot shows its own effect in place of the normal and power shot effects.
        assertTrue(fx(FxKind.SHOT).isEmpty() && fx(FxKind.SHOT_POWER).isEmpty());
        assertNotNull(sound("perfect"));
        WorldMessagePacket word = got(WorldMessagePacket.class).get(0);
        assertEquals(ResultWord.PERFECT, word.word());
        // The PERFECT word is placed one block above the top of the player's bounding box.
        assertEquals(game.player.getY() + game.player.getBbHeight() + 1.0, word.y(), 1e-6);
        // 200 ticks is expected to be enough for the ball to come to rest.
        game.waitTicks(200);
        assertEquals(Vec3.ZERO, ball.getDeltaMovement());
        assertFalse(ball.isPerfectShot(), "the flag clears once the ball settles");
    }

    @Test
    void powerAndPerfectWindowFollowTheHeldTicks() {
        // Pairs of {held ticks, window}, with bonus 1.5. 0 gives 0.3. 39 gives 0.9825 with no
        // bonus. With window 1, 40 is perfect and 41 is not. With window 13, 52 is perfect and 53
        // is not. 60 gives 1.0 and is past the window.
        int[][] cases = {{0, 6}, {39, 6}, {46, 6}, {60, 6}, {40, 1}, {41, 1}, {52, 13}, {53, 13}};
        for (int[] c : cases) {
            // A fresh world for each case, so the only ball and the first swing packet belong to
            // this case.
            game.newWorld();
            game.setConfig("perfectWindow", String.valueOf(c[1]));
            game.setConfig("perfectBonus", "1.5");
            game.give("golf_ball", 1);
            hold("putter");
            game.look(180, 0);
            charge(c[0]);
            GolfBallEntity ball = onlyBall();
            String at = "held " + c[0] + " window " + c[1];
            assertVec(launch(0, 0.5, power(c[0], 1.5f, c[1]), 180), ball.getDeltaMovement());
            assertEquals(c[0] >= 40 && c[0] < 40 + c[1], ball.isPerfectShot(), at);
            assertEquals(Math.min(1f, c[0] / 40f), got(ClubSwingPacket.class).get(0).charge(), 1e-6, at);
            // For the putter, the power hit sound follows power without the bonus reaching 0.9. By
            // power() that happens from 35 held ticks: 0.3 + 0.7 * 35/40 = 0.9125.
            assertEquals(power(c[0], 1, 0) >= 0.9f, sound("club_hit_power") != null, at);
        }
    }

    @Test
    void launchVelocityPerClubIgnoresPitch() {
        for (int club = 0; club < CLUBS.length; club++) {
            for (double base : new double[]{0.7}) {
                game.newWorld();
                // The config key is the club name plus Power, except for sand_wedge, whose key is
                // sandWedgePower.
                String key = CLUBS[club].equals("sand_wedge") ? "sandWedgePower" : CLUBS[club] + "Power";
                game.setConfig(key, String.valueOf(base));
                game.give("golf_ball", 1);
                hold(CLUBS[club]);
                // Pitch runs -30, -15, 0, 15, 30 across the clubs while the expected velocity uses
                // only yaw -60, so any effect of pitch fails the check.
                game.look(-60, club * 15 - 30);
                charge(30);
                assertVec(launch(club, base, power(30, 1, 0), -60), onlyBall().getDeltaMovement());
                // At 30 ticks power is 0.825, below 0.9, yet only the driver is expected to play
                // the power hit.
                assertEquals(club == 4, sound("club_hit_power") != null, CLUBS[club] + " strong hit");
                assertEquals(CLUBS[club], onlyBall().getClubType().getName());
            }
        }
    }

    @Test
    void inventoryShotContinuesTheSavedStrokes() {
        game.give("golf_ball", 1);
        // A used ball for Alex with 4 strokes sits in slot 1, next to a fresh ball.
        game.player.getInventory().setItem(1, ballStack("Alex", "7-7-7-7-7", 4));
        hold("putter");
        game.look(0, 0);
        charge(5);
        GolfBallEntity ball = onlyBall();
        assertEquals(5, ball.getStrokeCount(), "the used ball (STROKES 4) is preferred");
        assertEquals("Alex", ball.getOwnerName());
        assertVec(new Vec3(0.5, 1.1, 0.5), ball.position());
        // The used ball is taken from its slot, and slot 0 keeps its single new ball.
        assertTrue(game.player.getInventory().getItem(1).isEmpty());
        assertEquals(1, game.player.getInventory().getItem(0).getCount(), "the new ball is kept");
    }

    @Test
    void aStoppedOwnBallNearbyIsHitBeforeTheInventory() {
        // A resting ball owned by DEV with 2 strokes. The two ticks let it tick in the world
        // before the shot.
        GolfBallEntity ground = spawnBall(2.5, 1, 2.5, 0, 0, 0);
        ground.setOwnerInfo("Dev", DEV);
        ground.setStrokeCount(2);
        game.waitTicks(2);
        game.give("golf_ball", 1);
        hold("wedge");
        game.look(90, 0);
        charge(10);
        assertEquals(1, game.entities(GolfBallEntity.class).size());
        // The ground ball itself is struck, so its strokes go from 2 to 3 and no new ball spawns.
        assertEquals(3, ground.getStrokeCount());
        // It is lifted to y 1.02 when struck.
        assertEquals(1.02, ground.getY(), 1e-9);
        // Wedge base 0.8 and 10 ticks give power 0.3 + 0.7 * 0.25 = 0.475, and yaw 90 sends the
        // ball toward -x.
        assertVec(launch(2, 0.8, power(10, 1, 0), 90), ground.getDeltaMovement());
        // The inventory ball is left untouched.
        assertEquals(1, game.player.getInventory().getItem(slotOf("golf_ball")).getCount());
    }

    @Test
    void noBallAnywhereFailsWithAMessage() {
        // Both the loose ball and the teed ball carry Alex's owner id, and the player holds no
        // ball item, so use is expected to fail.
        GolfBallEntity other = spawnBall(2.5, 1, 2.5, 0, 0, 0);
        other.setOwnerInfo("Alex", "5-5-5-5-5");
        game.setBlock(0, 1, -2, "minigolf:golf_tee[facing=south,has_ball=true]");
        tee(0, 1, -2).setBallOwner("Alex", "5-5-5-5-5");
        game.waitTicks(2);
        hold("putter");
        game.key("use", true);
        game.waitTicks(5);
        // Use never starts on either side, and the no_ball message must be the last message, with
        // its flag true.
        assertFalse(game.player.isUsingItem());
        assertFalse(game.localPlayer.isUsingItem());
        assertEquals(new Game.Message(tr("message.minigolf.no_ball"), true), lastMessage());
        game.key("use", false);
        assertEquals(1, game.entities(GolfBallEntity.class).size());
        // Nothing is struck, so the club keeps full durability and the other ball stays the only
        // one.
        assertEquals(0, game.held().getDamageValue());
    }

    @Test
    void aSourceGoneAtReleaseShootsNothing() {
        game.give("golf_ball", 1);
        hold("putter");
        game.key("use", true);
        game.waitTicks(10);
        // Empties slot 0, where the given ball is expected to be, while use is still held.
        game.player.getInventory().setItem(0, net.minecraft.world.item.ItemStack.EMPTY);
        game.key("use", false);
        assertTrue(game.entities(GolfBallEntity.class).isEmpty());
        assertEquals(0, game.held().getDamageValue());
        // The swing packet and swing sound still go out, but with no ball to hit there is no hit
        // sound, no ball and no damage.
        assertEquals(1, got(ClubSwingPacket.class).size(), "the swing still goes out");
        assertNotNull(sound("club_swing"));
        assertNull(sound("club_hit"));
    }
}
