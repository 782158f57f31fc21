/*
 * Drives the client side of aiming and swinging through the shared game harness. Each test tees a
 * ball, holds a club, presses or holds keys, and lets ticks pass. It then inspects what a rendered
 * frame recorded: beam and line vertices, GUI fills and text, camera output, swing pose values, or
 * the motion and effects of a mob that was hit. vertices and beam read whatever the last rendered
 * frame drew, so each beam check follows a call to Frame.renderFrame; gauge renders its own frame.
 * The smash tests compute the expected launch velocity from the number of ticks the attack key was
 * held.
 */
package com.music.minigolf;

import static com.music.minigolf.CourseTest.hold;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.music.minigolf.client.golf.GolfCamera;
import com.music.minigolf.client.golf.GolfSwingPose;
import com.music.minigolf.client.golf.SwingTracker;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.network.WorldMessagePacket;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import standin.Game;
import standin.client.Frame;
import standin.client.RecordedVertex;

/** J57-J62 (aim camera, beam, preview, gauges, swing, smash) and the gauge and smash rules. */
class ClientAimTest extends GameTestBase {
    static void teeUp() {
        // Places a tee facing north at (0,1,-1) and uses a ball on its top face, so later swings
        // have a teed ball in front of the player.
        CourseTest.place("golf_tee", 0, 1, -1, CourseTest.NORTH);
        hold("golf_ball");
        game.useOn(0, 1, -1, Direction.UP, 0);
    }

    /** Tees a ball and holds the use key with the club (golf camera off). */
    static void charge(String club, int ticks) {
        // With the golf camera off, holding use charges right away instead of the first press only
        // aiming, as it does in j57.
        game.setConfig("golfCamera", "false");
        teeUp();
        hold(club);
        // Yaw 180 faces -z, toward the tee at z=-1.
        game.look(180, 10);
        game.key("use", true);
        game.waitTicks(ticks);
    }

    /**
     * Collects vertices from every drawn batch whose render type name contains the given text,
     * across all matching batches in order.
     */
    static List<RecordedVertex> vertices(String typePart) {
        List<RecordedVertex> out = new ArrayList<>();
        for (var b : game.mc.renderBuffers().bufferSource().drawnBatches())
            if (b.type().toString().contains(typePart)) out.addAll(b.vertices());
        return out;
    }

    static Vec3 at(RecordedVertex v) {
        return new Vec3(v.x, v.y, v.z);
    }

    static Vec3 mid(RecordedVertex a, RecordedVertex b) {
        return at(a).add(at(b)).scale(0.5);
    }

    /** {length, width, red} of the last frame's aim beam (double-sided quads). */
    static double[] beam() {
        List<RecordedVertex> v = vertices("aim_beam");
        assertFalse(v.isEmpty(), "no aim beam drawn");
        double len = 0;
        // Each double-sided quad takes 8 vertices, and only the first face of each is read. Length
        // is the sum of the distances between the midpoints of edge 0-3 and edge 1-2. Width is
        // edge 1-2 of the first quad, and red is bits 16 to 23 of the first vertex's colour.
        for (int q = 0; q < v.size(); q += 8) len += mid(v.get(q + 1), v.get(q + 2)).distanceTo(mid(v.get(q), v.get(q + 3)));
        return new double[]{len, at(v.get(1)).distanceTo(at(v.get(2))), (v.get(0).color >> 16) & 0xFF};
    }

    static List<GuiGraphics.Fill> gauge() {
        // Renders a fresh frame and keeps only the fills on the power gauge layer; their order
        // (border, background, fill) is what the tests index into.
        return Frame.renderFrame(1f).guiFills.stream().filter(f -> f.layer().equals("minigolf:power_gauge")).toList();
    }

    static List<String> gaugeText() {
        return Frame.last().guiText.stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void j57AimCameraSitsOverTheShoulderAndHandsBackAfterTheShot() {
        teeUp();
        hold("putter");
        game.look(180, 10);
        // The first use is consumed to enter aim mode, and no swing starts.
        assertTrue(game.use().stream().anyMatch(l -> l.contains("taken by the mod, no swing")));
        assertFalse(game.localPlayer.isUsingItem(), "the first click only aims");
        assertEquals(CameraType.THIRD_PERSON_BACK, game.mc.options.getCameraType());
        int slot = game.player.getInventory().selected;
        // While aiming, every scroll is consumed, so the hotbar slot must not change.
        for (int i = 0; i < 20; i++) assertTrue(game.scroll(1).get(0).contains("taken by the mod"));
        assertEquals(slot, game.player.getInventory().selected, "not the hotbar");
        game.waitTicks(60);
        Vec3 eye = game.localPlayer.getEyePosition(1f);
        // The expected camera sits 7 up, 3 + 0.45 * 7 = 6.15 back, and 1.15 to the side. Facing
        // north (yaw 180), +z is behind the player.
        double h = 7.0, back = 3 + 0.45 * h;
        Vec3 want = eye.add(1.15, h, back);
        double[] cam = GolfCamera.compute(game.clientLevel, game.localPlayer, 1f, eye, 180, 10);
        assertArrayEquals(new double[]{want.x, want.y, want.z}, new double[]{cam[0], cam[1], cam[2]}, 1e-3);
        Vec3 d = eye.add(game.localPlayer.getViewVector(1f).scale(20)).subtract(want);
        // The camera yaw must aim at a point 20 blocks along the player's view, using Minecraft's
        // yaw convention of atan2(-dx, dz).
        assertEquals(Mth.wrapDegrees(Math.toDegrees(Math.atan2(-d.x, d.z))), Mth.wrapDegrees(cam[3]), 1e-3);
        // The camera pitch is the angle down to that point plus 6 degrees.
        assertEquals(-Math.toDegrees(Math.atan2(d.y, d.horizontalDistance())) + 6, cam[4], 1e-3);
        game.key("use", true);
        game.waitTicks(5);
        assertTrue(game.localPlayer.isUsingItem(), "the second press charges");
        game.key("use", false);
        // Releasing after a 5-tick charge fires the shot, leaving exactly one ball entity.
        assertEquals(1, game.entities(GolfBallEntity.class).size());
        game.waitTicks(4);
        // Four ticks after the shot, the camera is still above eye height while blending back; by
        // six ticks, compute returns null and first person is restored.
        double[] out = GolfCamera.compute(game.clientLevel, game.localPlayer, 1f, eye, 180, 10);
        assertTrue(out != null && out[1] > eye.y + 0.01, "still blending out");
        game.waitTicks(2);
        assertNull(GolfCamera.compute(game.clientLevel, game.localPlayer, 1f, eye, 180, 10));
        assertEquals(CameraType.FIRST_PERSON, game.mc.options.getCameraType());
    }

    @Test
    void j58AimBeamGrowsWithChargeAndWidensInThePerfectBand() {
        charge("putter", 16);
        Frame.renderFrame(1f);
        double[] b = beam();
        // After 16 ticks the beam uses 17 ticks of charge: 1 + 5 * 17 / 40 = 3.125 blocks.
        assertEquals(1 + 5 * (16 + 1) / 40.0, b[0], 1e-3);
        assertEquals(2 * 0.13, b[1], 1e-3);
        // Red rises as 2 * power while below half power, then the alpha of 0.95 scales it: about
        // 205.9.
        assertEquals(255 * 2 * 17 / 40f * 0.95f, b[2], 1.0, "green-yellow x alpha 0.95");
        Vec3 origin = mid(vertices("aim_beam").get(0), vertices("aim_beam").get(3)).add(game.mc.gameRenderer.getMainCamera().getPosition());
        // Vertices are drawn relative to the camera, so adding the camera position gives the world
        // origin: the centre of the tee block, 0.1 above the teed ball's top.
        assertEquals(0, origin.distanceTo(new Vec3(0.5, 1 + 0.296875 + 0.1, -0.5)), 1e-3, "above the teed ball");
        game.waitTicks(25);
        Frame.renderFrame(1f);
        b = beam();
        // At 41 ticks the charge is full, so the length is capped at 1 + 5 = 6 and the width grows
        // by 1.25 inside the perfect band.
        assertEquals(6.0, b[0], 1e-3);
        assertEquals(2 * 0.13 * 1.25, b[1], 1e-3);
    }

    @Test
    void j59TrajectoryMarkersOnlyForCreativeCharges() {
        game.creative(true);
        charge("putter", 10);
        Frame.renderFrame(1f);
        List<RecordedVertex> lines = vertices("lines");
        // Ten ticks give power 0.25. At least 44 line vertices are expected: the rest circle and
        // its cross.
        assertTrue(lines.size() >= 2 * 22, "rest circle and cross");
        for (RecordedVertex v : lines) assertEquals(0xFF7FFF19, v.color, "green -> red by power 0.25");
        assertEquals(lines.get(0).y, lines.get(lines.size() - 1).y, 0.01, "rest marker on the floor's top");
        // The upper bound of 2 * (3 * 20 + 22) = 164 allows at most three bounce circles plus the
        // rest marker.
        assertTrue(lines.size() <= 2 * (3 * 20 + 22), "a few bounce circles, then the rest marker");
        game.key("use", false);
        // After newWorld the same charge draws no trajectory lines, but still draws the aim beam.
        game.newWorld();
        charge("putter", 10);
        Frame.renderFrame(1f);
        assertTrue(vertices("lines").isEmpty());
        assertFalse(vertices("aim_beam").isEmpty());
    }

    @Test
    void j60PowerGaugeAndSmashGauge() {
        charge("putter", 20);
        List<GuiGraphics.Fill> f = gauge();
        // Twenty ticks of charge show half power, and the label names the club.
        assertEquals(List.of("50%", "PUTTER"), gaugeText());
        game.key("use", false);
        game.waitTicks(1);
        assertTrue(gauge().isEmpty());
        game.key("attack", true);
        game.waitTicks(10);
        f = gauge();
        // Ten ticks of smash charge fill 25 of 100 pixels, and the colour is interpolated 25%
        // between the two smash colours.
        assertEquals(25, f.get(2).width());
        assertEquals(0xFF000000 | (int) Mth.lerp(.25f, 0xB0, 0xFF) << 16 | (int) Mth.lerp(.25f, 0x60, 0x30) << 8 | (int) Mth.lerp(.25f, 0xFF, 0x80), f.get(2).color());
        assertEquals(f.get(1).x1() + 35, f.get(3).x1(), "the trip tick at 35 %");
        assertEquals(List.of("Trip"), gaugeText());
        // Five more ticks put the charge past the trip mark at 35%, so the label changes.
        game.waitTicks(5);
        gauge();
        assertEquals(List.of("Launch"), gaugeText());
    }

    @Test
    void j61SwingPoseWindsUpWithTheChargeAndPlaysTheDownswing() {
        charge("iron", 20);
        // While charging, the pose follows an ease-out cube of the charge: at 0.5 that is -(1 -
        // 0.125) = -0.875.
        assertEquals(-(1 - Math.pow(0.5, 3)), GolfSwingPose.swingValue(game.localPlayer, 0f), 1e-5);
        game.key("use", false);
        assertEquals(0.5f, SwingTracker.get(game.localPlayer.getId()).charge(), 1e-6);
        assertEquals(-0.5, GolfSwingPose.swingValue(game.localPlayer, 0f), 1e-5, "top = charge");
        game.waitTicks(2);
        // Two ticks into the downswing, progress 0.4 is squared: lerp(0.16, -0.5, 1) = -0.26.
        assertEquals(Mth.lerp(0.4f * 0.4f, -0.5f, 1f), GolfSwingPose.swingValue(game.localPlayer, 0f), 1e-5);
        game.waitTicks(3);
        // During the hold, the value stays at 1 whatever partial tick is passed.
        assertEquals(1f, GolfSwingPose.swingValue(game.localPlayer, 9.9f), 1e-5, "hold");
        game.waitTicks(13);
        assertEquals(0.5f, GolfSwingPose.swingValue(game.localPlayer, 0f), 1e-5, "smoothstep back");
        game.waitTicks(3);
        assertNull(GolfSwingPose.swingValue(game.localPlayer, 0f));
        // Once the animation ends, both the pose value and the tracker entry are gone.
        assertNull(SwingTracker.get(game.localPlayer.getId()));
    }

    static LivingEntity pigAhead() {
        // Yaw 0 faces +z, so the pig spawns two blocks in front of the player.
        game.look(0, 10);
        return (LivingEntity) game.spawnEntity("minecraft:pig", 0.5, 1, 2.5, Vec3.ZERO);
    }

    @Test
    void j62DriverSmashLaunchesAMobOncePerCooldown() {
        hold("driver");
        // Waits 100 ticks before the first smash so that it is not on cooldown.
        game.waitTicks(100);
        LivingEntity pig = pigAhead(), behind = (LivingEntity) game.spawnEntity("minecraft:pig", 0.5, 1, -1.5, Vec3.ZERO);
        game.attack(21);
        // Holding 21 ticks gives charge (21 - 1) / 40 = 0.5. The driver speed is 0.35 + 0.5 * 2 =
        // 1.35 at 18 degrees: vy is about 0.767 and vz about 1.284.
        double c = 0.5, speed = 0.35 + c * 2.0, a = Math.PI / 10;
        assertEquals(round(new Vec3(0, 0.35 + speed * Math.sin(a), speed * Math.cos(a))), round(pig.getDeltaMovement()));
        assertEquals(List.of("minigolf:club_swing", "minigolf:club_hit_power", "minigolf:player_launch"), sounds());
        assertEquals(0, game.held().getDamageValue(), "no durability loss");
        assertEquals(pig.getMaxHealth(), pig.getHealth(), "no damage");
        assertTrue(behind.getDeltaMovement().y <= 0 && !behind.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "behind");
        game.waitTicks(20);
        LivingEntity next = pigAhead();
        // Twenty ticks later the driver is still cooling down, so a full charge only trips the pig
        // and slows it.
        game.attack(30);
        assertTrue(next.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "cooldown: trip");
        game.waitTicks(100);
        pigAhead();
        game.look(0, 90);
        // Looking straight down, the last swing hits nothing, so only its swing sound plays.
        // substring(9) strips the "minigolf:" prefix.
        game.attack(30);
        assertEquals(List.of("club_swing", "club_hit_power", "player_launch", "club_swing", "bonk", "club_swing"),
                sounds().stream().map(x -> x.substring(9)).toList(), "looking down");
    }

    static List<String> sounds() {
        return game.sounds.stream().map(Game.Sound::id).toList();
    }

    static Vec3 round(Vec3 v) {
        // Rounds to 4 decimals so that computed launch vectors compare exactly.
        return new Vec3(Math.round(v.x * 1e4) / 1e4, Math.round(v.y * 1e4) / 1e4, Math.round(v.z * 1e4) / 1e4);
    }

    @Test
    void gaugeFillFollowsTheChargeAndTurnsGoldInThePerfectWindow() {
        // With a window of 8, ticks 40 to 47 are perfect.
        game.setConfig("perfectWindow", "8");
        charge("driver", 1);
        int readySounds = 0;
        for (int ticks = 1; ticks <= 60; ticks++) {
            List<GuiGraphics.Fill> f = gauge();
            float p = Math.min(ticks / 40f, 1f);
            boolean perfect = ticks >= 40 && ticks < 48;
            // Below half power, red rises with power while green stays full. Above half, red is
            // full and green falls. For example, p=0.25 gives red 127.
            int color = perfect ? 0xFFFFD040 : p < 0.5f ? 0xFF000000 | (int) (255 * p * 2) << 16 | 0xFF00 : 0xFFFF0000 | (int) (255 * (1 - (p - 0.5f) * 2)) << 8;
            assertEquals((int) (100 * p), f.get(3).width(), "fill at " + ticks);
            assertEquals(color, f.get(3).color(), "colour at " + ticks);
            // The perfect window adds one extra shine fill, and the border colour stops being
            // plain black.
            assertEquals(perfect ? 5 : 4, f.size(), "shine at " + ticks);
            assertEquals(perfect, f.get(0).color() != 0xFF000000, "pulsing border at " + ticks);
            assertEquals(String.format("%.0f%%", p * 100), gaugeText().get(0));
            readySounds += Frame.last().sounds.stream().filter(s -> s.contains("minigolf:perfect_ready")).count();
            game.waitTicks(1);
        }
        assertEquals(1, readySounds, "ready sound once");
    }

    @Test
    void smashTripsBelowThirtyFivePercentAndLaunchesFromThere() {
        // A cooldown of 0 lets every smash in the loop launch or trip on its own charge.
        game.setConfig("driverLaunchCooldown", "0");
        for (int holdTicks : new int[]{1, 14, 15, 41, 60}) {
            game.newWorld();
            hold("iron");
            LivingEntity pig = pigAhead();
            game.waitTicks(3);
            Vec3 before = pig.getDeltaMovement();
            game.attack(holdTicks);
            // Charges for holds of 1, 14, 15, 41 and 60 ticks are 0, 0.325, 0.35, 1 and 1, which
            // straddle the 0.35 threshold.
            float c = Math.min(1f, (holdTicks - 1) / 40f);
            Vec3 want;
            if (c >= 0.35f) {
                // The iron launches at 0.35 * pi / 2.5, about 25.2 degrees, with speed 0.35 +
                // 1.5c. A full charge gives 1.85.
                double speed = 0.35 + c * 1.5, a = 0.35 * Math.PI / 2.5;
                want = new Vec3(0, 0.35 + speed * Math.sin(a), speed * Math.cos(a));
                assertFalse(pig.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            } else {
                // A trip adds 0.42 up and 0.35 forward to the pig's existing motion, and applies
                // Slowness for 30 ticks at amplifier 2.
                want = before.add(0, 0.42, 0.35);
                var slow = pig.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
                assertEquals(List.of(30, 2), List.of(slow.getDuration(), slow.getAmplifier()), "hold " + holdTicks);
            }
            assertEquals(round(want), round(pig.getDeltaMovement()), "hold " + holdTicks);
            assertEquals(c >= 0.35f ? "FORE" : "BONK", game.clientReceived.stream().filter(x -> x instanceof WorldMessagePacket)
                    .map(x -> ((WorldMessagePacket) x).word().name()).findFirst().orElse(""));
        }
    }
}
