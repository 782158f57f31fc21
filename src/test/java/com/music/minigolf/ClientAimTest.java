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

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import standin.client.Frame;
import standin.client.RecordedVertex;

/** J57-J62: the aim camera, aim beam, trajectory preview, gauges, swing pose and club smash, played on the client. */
class ClientAimTest extends GameTestBase {
    static void teeUp() {
        CourseTest.place("golf_tee", 0, 1, -1, CourseTest.NORTH);
        hold("golf_ball");
        game.useOn(0, 1, -1, Direction.UP, 0);
    }

    /** Tee a ball, take the club and hold the use key for {@code ticks} (the golf camera off: the press charges). */
    static void charge(String club, int ticks) {
        game.setConfig("golfCamera", "false");
        teeUp();
        hold(club);
        game.look(180, 10);
        game.key("use", true);
        game.waitTicks(ticks);
    }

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

    /** {path length, width, red of the first vertex} of the aim beam drawn in the last frame (double-sided quads). */
    static double[] beam() {
        List<RecordedVertex> v = vertices("aim_beam");
        assertFalse(v.isEmpty(), "no aim beam drawn");
        double len = 0;
        for (int q = 0; q < v.size(); q += 8) len += mid(v.get(q + 1), v.get(q + 2)).distanceTo(mid(v.get(q), v.get(q + 3)));
        return new double[]{len, at(v.get(1)).distanceTo(at(v.get(2))), (v.get(0).color >> 16) & 0xFF};
    }

    static List<GuiGraphics.Fill> gauge() {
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
        assertEquals(CameraType.FIRST_PERSON, game.mc.options.getCameraType());
        assertTrue(game.use().stream().anyMatch(l -> l.contains("taken by the mod, no swing")));
        assertFalse(game.localPlayer.isUsingItem(), "the first click only aims");
        assertEquals(CameraType.THIRD_PERSON_BACK, game.mc.options.getCameraType());
        int slot = game.player.getInventory().selected;
        for (int i = 0; i < 20; i++) assertTrue(game.scroll(1).get(0).contains("taken by the mod"));
        assertEquals(slot, game.player.getInventory().selected, "the wheel moved the camera, not the hotbar");
        game.waitTicks(60);
        Vec3 eye = game.localPlayer.getEyePosition(1f);
        double h = 7.0, back = 3 + 0.45 * h;
        Vec3 want = eye.add(1.15, h, back);
        double[] cam = GolfCamera.compute(game.clientLevel, game.localPlayer, 1f, eye, 180, 10);
        assertArrayEquals(new double[]{want.x, want.y, want.z}, new double[]{cam[0], cam[1], cam[2]}, 1e-3);
        Vec3 d = eye.add(game.localPlayer.getViewVector(1f).scale(20)).subtract(want);
        assertEquals(Mth.wrapDegrees(Math.toDegrees(Math.atan2(-d.x, d.z))), Mth.wrapDegrees(cam[3]), 1e-3);
        assertEquals(-Math.toDegrees(Math.atan2(d.y, d.horizontalDistance())) + 6, cam[4], 1e-3);
        game.key("use", true);
        game.waitTicks(5);
        assertTrue(game.localPlayer.isUsingItem(), "the second press charges");
        game.key("use", false);
        assertEquals(1, game.entities(GolfBallEntity.class).size());
        game.waitTicks(4);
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
        assertEquals(1 + 5 * (16 + 1) / 40.0, b[0], 1e-3);
        assertEquals(2 * 0.13, b[1], 1e-3);
        assertEquals(255 * 2 * 17 / 40f * 0.95f, b[2], 1.0, "green -> yellow, premultiplied by alpha 0.95");
        RecordedVertex v0 = vertices("aim_beam").get(0), v3 = vertices("aim_beam").get(3);
        Vec3 origin = mid(v0, v3).add(game.mc.gameRenderer.getMainCamera().getPosition());
        assertEquals(0, origin.distanceTo(new Vec3(0.5, 1 + 0.296875 + 0.1, -0.5)), 1e-3, "starts above the teed ball");
        game.waitTicks(25);
        Frame.renderFrame(1f);
        b = beam();
        assertEquals(6.0, b[0], 1e-3);
        assertEquals(2 * 0.13 * 1.25, b[1], 1e-3);
    }

    @Test
    void j59TrajectoryMarkersOnlyForCreativeCharges() {
        game.creative(true);
        charge("putter", 10);
        Frame.renderFrame(1f);
        List<RecordedVertex> lines = vertices("lines");
        assertTrue(lines.size() >= 2 * 22, "at least the rest circle and cross: " + lines.size());
        for (RecordedVertex v : lines) assertEquals(0xFF7FFF19, v.color, "green -> red by power 0.25");
        game.key("use", false);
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
        assertEquals(50, f.get(3).width());
        assertEquals(0xFFFFFF00, f.get(3).color());
        assertEquals(List.of("50%", "PUTTER"), gaugeText());
        game.key("use", false);
        game.waitTicks(1);
        assertTrue(gauge().isEmpty());
        game.key("attack", true);
        game.waitTicks(10);
        f = gauge();
        assertEquals(25, f.get(2).width());
        int lerp = (int) Mth.lerp(0.25f, 0xB0, 0xFF) << 16 | (int) Mth.lerp(0.25f, 0x60, 0x30) << 8 | (int) Mth.lerp(0.25f, 0xFF, 0x80);
        assertEquals(0xFF000000 | lerp, f.get(2).color());
        assertEquals(f.get(1).x1() + 35, f.get(3).x1(), "the trip tick at 35 %");
        assertEquals(List.of("Trip"), gaugeText());
        game.waitTicks(5);
        gauge();
        assertEquals(List.of("Launch"), gaugeText());
        game.key("attack", false);
        game.waitTicks(1);
    }

    @Test
    void j61SwingPoseWindsUpWithTheChargeAndPlaysTheDownswing() {
        charge("iron", 20);
        assertEquals(-(1 - Math.pow(0.5, 3)), GolfSwingPose.swingValue(game.localPlayer, 0f), 1e-5);
        game.key("use", false);
        SwingTracker.Swing s = SwingTracker.get(game.localPlayer.getId());
        assertEquals(0.5f, s.charge(), 1e-6);
        assertEquals(-0.5, GolfSwingPose.swingValue(game.localPlayer, 0f), 1e-5, "the downswing starts at the charge");
        game.waitTicks(2);
        assertEquals(Mth.lerp(0.4f * 0.4f, -0.5f, 1f), GolfSwingPose.swingValue(game.localPlayer, 0f), 1e-5);
        game.waitTicks(3);
        assertEquals(1f, GolfSwingPose.swingValue(game.localPlayer, 9.9f), 1e-5, "held follow-through");
        game.waitTicks(13);
        assertEquals(0.5f, GolfSwingPose.swingValue(game.localPlayer, 0f), 1e-5, "half-way back (smoothstep)");
        game.waitTicks(3);
        assertNull(GolfSwingPose.swingValue(game.localPlayer, 0f));
        assertNull(SwingTracker.get(game.localPlayer.getId()));
    }

    static Entity pigAhead() {
        game.look(0, 10);
        return game.spawnEntity("minecraft:pig", 0.5, 1, 2.5, Vec3.ZERO);
    }

    @Test
    void j62DriverSmashLaunchesAMob() {
        hold("driver");
        game.waitTicks(100);
        Entity pig = pigAhead();
        game.attack(21);
        double c = 0.5, speed = 0.35 + c * 2.0, a = Math.PI / 10;
        assertEquals(round(new Vec3(0, 0.35 + speed * Math.sin(a), speed * Math.cos(a))), round(pig.getDeltaMovement()));
        assertEquals(List.of("minigolf:club_swing", "minigolf:club_hit_power", "minigolf:player_launch"),
                game.sounds.stream().map(s -> s.id()).toList());
        assertEquals(0, game.held().getDamageValue(), "no durability loss");
        assertEquals(20f, ((net.minecraft.world.entity.LivingEntity) pig).getHealth(), "no damage");
    }

    static Vec3 round(Vec3 v) {
        return new Vec3(Math.round(v.x * 1e4) / 1e4, Math.round(v.y * 1e4) / 1e4, Math.round(v.z * 1e4) / 1e4);
    }
}
