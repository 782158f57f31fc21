/*
 * Exercises the arcade blocks in a test world: bumpers, boosters, jump pads, teleporters and the
 * cannon. Many tests place a block at (0, 1, -2) and roll a ball north into it with rollInto. They
 * then compare the ball's velocity or position with a value rebuilt from three things: the
 * horizontal speed the ball had just before the hit, the config set for the test, and the block's
 * settings. Sound counts, client-side block entities and rendered frames check that the events
 * also reach the client.
 */
package com.music.minigolf;

import static org.junit.jupiter.api.Assertions.*;

import com.music.minigolf.block.arcade.AnimatedBlockEntity;
import com.music.minigolf.block.arcade.CannonBlockEntity;
import com.music.minigolf.block.arcade.TeleporterBlock;
import com.music.minigolf.block.arcade.TeleporterBlockEntity;
import com.music.minigolf.entity.GolfBallEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import standin.client.Frame;

/** J22-J31: bumpers, boosters, jump pads, teleporters and the cannon. */
class ArcadeTest extends BallCourse {

    /** Rolls a ball north from (0.5, 1, 0.5) until the condition holds; the horizontal speed it had before that tick. */
    private static double rollInto(GolfBallEntity ball, java.util.function.BooleanSupplier done) {
        // Thirty ticks is the cap; a ball that reaches nothing by then fails the test.
        for (int i = 0; i < 30; i++) {
            // The speed is read before the tick, so the value returned is the speed going into the
            // tick in which the condition first held.
            double before = hs(ball);
            game.waitTicks(1);
            if (done.getAsBoolean()) return before;
        }
        // fail throws, so this return is never reached; it only satisfies the double return type.
        return fail("nothing happened to the ball");
    }

    @Test
    void j22_bumperThrowsTheBallBackAndFlinches() {
        String bumper = "bumper";
        game.newWorld();
        put(0, 1, -2, bumper);
        GolfBallEntity ball = ball(0.5, 1, 0.5, 0, 0, -0.3);
        // The first bumper sound marks the tick of the hit.
        rollInto(ball, () -> heard("bumper") > 0);
        // 0.5 is the small bumper's lowest outgoing speed in the clamp below.
        assertTrue(ball.getDeltaMovement().z >= 0.5, bumper + " throws the ball back south: " + ball.getDeltaMovement());
        AnimatedBlockEntity face = (AnimatedBlockEntity) game.clientBlockEntity(0, 1, -2);
        assertEquals(64, face.getLastParam(), "hit on the south side packs as 64");
        // The client copy saw the trigger no more than one tick ago.
        assertTrue(face.ticksSinceTrigger(0) <= 1);
    }

    @ParameterizedTest
    @CsvSource({"big_bumper,1.3,0.2", "big_bumper,1.3,0.6", "bumper,3.0,0.9"})
    void bumperOutSpeedIsBoostedThenClamped(String bumper, double boost, double speed) {
        game.setConfig("ballFriction", "1.0");
        game.setConfig("bumperBoost", String.valueOf(boost));
        put(0, 1, -2, bumper);
        GolfBallEntity ball = ball(0.5, 1, 0.5, 0, 0, -speed);
        // The 0.99 factor matches the one in the booster and jump pad expectations.
        double in = rollInto(ball, () -> heard("bumper") > 0) * 0.99;
        boolean big = bumper.startsWith("big");
        // Small bumpers clamp to 0.5–1.8 and big ones to 0.6–2.1 after a further ×1.15. For
        // example, an in of 0.2 on a big bumper with boost 1.3 gives 0.299, raised to 0.6. An in
        // near 0.89 on a small bumper with boost 3.0 gives about 2.67, cut to 1.8.
        double out = Math.min(big ? 2.1 : 1.8, Math.max(big ? 0.6 : 0.5, in * boost * (big ? 1.15 : 1.0)));
        assertVec(new Vec3(0, 0, out), ball.getDeltaMovement(), 1e-9);
    }

    @Test
    void j23_boosterSendsTheBallAlongItsFacingNeverSlower() {
        game.setConfig("ballFriction", "1.0");
        // One speed below the 0.9 floor and one above it.
        for (double speed : new double[]{0.15, 1.2}) {
            game.newWorld();
            put(0, 1, -2, "booster[facing=east]");
            GolfBallEntity ball = ball(0.5, 1, 0.5, 0, 0, -speed);
            double in = rollInto(ball, () -> ball.getDeltaMovement().x > 0);
            // The ball leaves heading east whatever its incoming direction. At 0.15 it is raised
            // to 0.9, giving 0.891 after the 0.99 factor; at 1.2 it keeps its own speed.
            assertVec(new Vec3(Math.max(in, 0.9) * 0.99, 0, 0), ball.getDeltaMovement(), 1e-9);
            assertEquals(1, heard("booster"));
        }
    }

    @Test
    void j24_boosterPushesPlayersAndMobs() {
        put(0, 1, -2, "booster[facing=east]");
        put(3, 1, -2, "booster[facing=west]");
        game.waitTicks(10);
        // The pig stands on the east-facing booster and the player is moved onto the west-facing
        // one.
        Entity pig = game.spawnEntity("minecraft:pig", 0.5, 1, -1.5, Vec3.ZERO);
        game.move(3.5, 1, -1.5);
        game.waitTicks(1);
        assertTrue(pig.getDeltaMovement().x > 0.3 && Math.abs(pig.getDeltaMovement().z) < EPS, "pig pushed east: " + pig.getDeltaMovement());
        assertTrue(game.player.getDeltaMovement().x < -0.3, "player pushed west: " + game.player.getDeltaMovement());
        // One booster sound per pushed entity.
        assertEquals(2, heard("booster"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"super_jump_pad", "launch_pad"})
    void j25_jumpPadsLaunchTheBall(String pad) {
        game.setConfig("ballFriction", "1.0");
        put(0, 1, -2, pad + "[facing=east]");
        GolfBallEntity ball = ball(0.5, 1, 0.5, 0, 0, -0.2);
        double in = rollInto(ball, () -> heard("jump_pad") > 0);
        // The base launch is 0.45; the super pad's 1.7 raises it to 0.765.
        double p = 0.45 * (pad.startsWith("super") ? 1.7 : 1.0);
        // The launch pad throws along its facing, giving (0.495, 0.3825, 0). The super pad throws
        // straight up at 0.765 and keeps 90% of the northward speed, reversed in sign as -0.9 ×
        // in.
        Vec3 launch = pad.startsWith("launch") ? new Vec3(1.1 * p, 0.85 * p, 0) : new Vec3(0, p, -0.9 * in);
        // The expectation takes 0.03 off y and then scales the whole vector by 0.99.
        assertVec(launch.add(0, -0.03, 0).scale(0.99), ball.getDeltaMovement(), 1e-9);
        assertTrue(((AnimatedBlockEntity) game.clientBlockEntity(0, 1, -2)).ticksSinceTrigger(0) <= 1);
    }

    @Test
    void j26_jumpPadLaunchesThePlayerAndForgivesTheLanding() {
        game.waitTicks(10);
        put(0, 1, 0, "super_jump_pad");
        double top = 1;
        game.waitTicks(1);
        assertEquals(1, heard("jump_pad"));
        // At least three ticks run so the player has left the ground; after that the loop stops on
        // landing, or after 80 ticks.
        for (int i = 0; i < 80 && (i < 3 || !game.player.onGround()); i++) {
            game.waitTicks(1);
            top = Math.max(top, game.player.getY());
        }
        assertTrue(game.player.onGround() && top > 5, "flew to " + top);
        // A landing from above y 5 records no fall damage.
        assertEquals(0, game.player.getLastFallDamage());
        assertEquals(game.player.getMaxHealth(), game.player.getHealth());
    }

    @Test
    void j27_teleporterSendsTheBallOutOfItsPartner() {
        put(0, 1, -2, "teleporter[facing=north]");
        put(4, 1, 3, "teleporter[facing=east]");
        GolfBallEntity ball = ball(0.5, 1, 0.5, 0, 0, -0.3);
        double in = rollInto(ball, () -> ball.getWarpCount() == 1);
        // The ball comes out 0.1 east of the partner's centre, the side it faces, and 0.02 up.
        assertVec(new Vec3(4.6, 1.02, 3.5), ball.position(), 1e-9);
        // The exit velocity points along the partner's facing, with a floor of 0.2.
        assertVec(new Vec3(Math.max(in, 0.2), 0, 0), ball.getDeltaMovement(), 1e-9);
        assertEquals(1, heard("teleport_in"));
        assertEquals(1, heard("teleport_out"));
        for (int x : new int[]{0, 4}) {
            var pad = (TeleporterBlockEntity) game.clientBlockEntity(x, 1, x == 0 ? -2 : 3);
            assertTrue(pad.ticksSinceTrigger(0) <= 1);
        }
    }

    @Test
    void j28_dyeRecoloursATeleporterSoItNoLongerPairsWithPurple() {
        game.give("minigolf:teleporter", 2);
        game.give("minecraft:red_dye", 1);
        // Yaw 90 looks west, which the placed pad takes as its facing.
        game.look(90, 0);
        game.place(0, 0, -2, Direction.UP);
        game.place(4, 0, 3, Direction.UP);
        assertEquals(Direction.WEST, game.block(0, 1, -2).getValue(TeleporterBlock.FACING));
        var pad = (TeleporterBlockEntity) game.blockEntity(0, 1, -2);
        assertSame(game.blockEntity(4, 1, 3), pad.findPartner(), "fresh pads are both purple");
        game.select(1);
        game.useOn(0, 1, -2, Direction.UP, 0);
        // The mask keeps the 24 colour bits and drops alpha.
        int red = DyeColor.RED.getTextureDiffuseColor() & 0xFFFFFF;
        assertEquals(red, pad.getGlowColor());
        // The client copy has received the new colour too.
        assertEquals(red, ((TeleporterBlockEntity) game.clientBlockEntity(0, 1, -2)).getGlowColor());
        assertNull(pad.findPartner());
        game.lookAt(0.5, 1, -1.5);
        assertTrue(Frame.renderFrame(1f).primitivesOf("TeleporterRenderer") > 0);
    }

    @Test
    void teleporterPartnerIsTheNearestOfItsColourInRange() {
        game.setConfig("teleporterRange", "8");
        // Pad 0 is 5, 3 and 9 blocks from the others. Pad 1 is 5 from pad 0 and 8 from pad 2. Pad
        // 3 is 9 or more from every pad.
        int[][] at = {{0, 0}, {5, 0}, {-3, 0}, {0, 9}};
        TeleporterBlockEntity[] pads = new TeleporterBlockEntity[at.length];
        for (int i = 0; i < at.length; i++) {
            put(at[i][0], 1, at[i][1], "teleporter");
            pads[i] = (TeleporterBlockEntity) game.blockEntity(at[i][0], 1, at[i][1]);
        }
        assertSame(pads[2], pads[0].findPartner(), "nearest");
        assertSame(pads[0], pads[1].findPartner());
        assertNull(pads[3].findPartner(), "all others beyond 8 blocks");
        pads[2].setColor(DyeColor.RED);
        // Pad 2 is now red and pad 1 is gone, so pad 0's only purple pad is pad 3, 9 blocks away.
        put(5, 1, 0, "minecraft:air");
        assertNull(pads[0].findPartner(), "a broken pad is gone");
    }

    @Test
    void j29_cannonLoadsTheBallThenFiresItFromTheMuzzle() {
        put(0, 1, -2, "cannon[facing=north]");
        GolfBallEntity ball = ball(0.5, 1, 0.5, 0, 0, -0.3);
        rollInto(ball, ball::isInCannon);
        // While loaded, the ball sits above the cannon block's centre, 0.3 over its base.
        assertVec(new Vec3(0.5, 1.3, -1.5), ball.position(), 1e-9);
        assertEquals(1, heard("cannon_load"));
        var client = (CannonBlockEntity) game.clientBlockEntity(0, 1, -2);
        assertTrue(client.ticksSinceLoad(0) <= 1);
        // The shot comes exactly 20 ticks after loading.
        assertEquals(20, until(() -> !ball.isInCannon(), 25, "shot"));
        // These are the default 35 degrees and the 0.85 power step, with a barrel 10.5/16 long.
        double a = Math.toRadians(35), speed = 0.9 * 0.85, len = 10.5 / 16;
        // That is about (0, 0.439, -0.627).
        assertVec(new Vec3(0, Math.sin(a), -Math.cos(a)).scale(speed), ball.getDeltaMovement(), 1e-6);
        // The muzzle is 7/16 up, plus the barrel along the aim, minus 0.1: about (0.5, 1.714,
        // -2.038).
        assertVec(new Vec3(0.5, 1 + 7.0 / 16 + Math.sin(a) * len - 0.1, -1.5 - Math.cos(a) * len), ball.position(), 1e-6);
        assertEquals(1, heard("cannon_fire"));
        assertTrue(client.ticksSinceFire(0) <= 1);
    }

    @ParameterizedTest
    @ValueSource(ints = {0, 3})
    void cannonAngleAndPowerClicksSetTheLaunchVelocity(int clicks) {
        game.give("minigolf:cannon", 1);
        // Yaw -90 faces east, so the ball rolling east from x -2.5 enters the cannon.
        game.look(-90, 0);
        game.place(0, 0, -2, Direction.UP);
        // Each pass makes one plain click, which steps the angle, and one sneaking click, which
        // steps the power.
        for (int i = 0; i < clicks; i++) {
            game.useOn(0, 1, -2, Direction.UP, 0);
            game.sneak(true);
            game.useOn(0, 1, -2, Direction.UP, 0);
            game.sneak(false);
        }
        GolfBallEntity ball = ball(-2.5, 1, -1.5, 0.3, 0, 0);
        until(ball::isInCannon, 20, "load");
        until(() -> !ball.isInCannon(), 25, "shot");
        // The default angle index is 1 and the default power index is 2. With 3 clicks that gives
        // angle index 0, which is 20°, and power 0.9 × 0.7 = 0.63.
        double a = Math.toRadians(new int[]{20, 35, 50, 65}[(1 + clicks) % 4]);
        double power = 0.9 * new double[]{0.5, 0.7, 0.85, 1.0}[(2 + clicks) % 4];
        assertVec(new Vec3(Math.cos(a), Math.sin(a), 0).scale(power), ball.getDeltaMovement(), 1e-6);
    }

    @Test
    void j30_onlyTheOwnerOrAnOperatorAimsTheCannon() {
        game.give("minigolf:cannon", 1);
        game.place(0, 0, -2, Direction.UP);
        game.useOn(0, 1, -2, Direction.UP, 0);
        game.sneak(true);
        game.useOn(0, 1, -2, Direction.UP, 0);
        game.sneak(false);
        var cannon = (CannonBlockEntity) game.blockEntity(0, 1, -2);
        var client = (CannonBlockEntity) game.clientBlockEntity(0, 1, -2);
        assertEquals(50, cannon.getAngleDegrees());
        assertEquals(3, cannon.getPowerIndex());
        assertEquals(50, client.getAngleDegrees());
        assertEquals(3, client.getPowerIndex());
        // One click sound per accepted click.
        assertEquals(2, heard("config_click"));
        game.switchPlayer("Alex");
        // A second player's click leaves the angle at 50 and gets a message naming the owner.
        game.useOn(0, 1, -2, Direction.UP, 0);
        assertEquals(50, cannon.getAngleDegrees());
        assertEquals("Only Dev can change this", game.messages.get(game.messages.size() - 1).text());
        game.op(2);
        game.useOn(0, 1, -2, Direction.UP, 0);
        // With operator level 2 the same player's click steps the angle on to 65.
        assertEquals(65, cannon.getAngleDegrees());
    }

    @Test
    void j31_cannonDrawsItsModelInTheWorldAndInTheHand() {
        put(0, 1, -2, "cannon");
        game.give("minigolf:cannon", 1);
        game.select(0);
        game.look(180, 20);
        Frame.Result frame = Frame.renderFrame(1f);
        assertTrue(frame.primitivesOf("CannonRenderer") > 0, frame.toString());
        // The held cannon is drawn through the item renderer.
        assertTrue(frame.items.stream().anyMatch(s -> s.contains("CannonItemRenderer")), frame.items.toString());
    }
}
