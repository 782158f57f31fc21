/*
 * Checks client output recorded by Frame.renderFrame: item tints, tooltips, world text, entity and
 * block entity renderer calls, and primitive counts grouped by owner and texture. Most tests play
 * part of a round first, a putt or a hole-in-one, so the renderers have an owned ball, a trail or
 * a result word to draw. drawn sums the matching primitive counts, and ownedBall leaves a ball
 * owned by the player in the hotbar.
 */
package com.music.minigolf;

import static com.music.minigolf.CourseTest.hold;
import static com.music.minigolf.CourseTest.place;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.network.WorldMessagePacket;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import standin.Game;
import standin.client.Frame;
import standin.client.RecordedVertex;
import standin.client.TextDraw;

/** J63-J69 and the hole renderer's output. */
class RenderTest extends GameTestBase {
    static final int[] PALETTE = {0xFF5555, 0x55FF55, 0x5555FF, 0xFFFF55, 0xFF55FF, 0x55FFFF, 0xFFAA00, 0xAA00FF, 0x00FFAA, 0xFFAAFF, 0xAAFF00, 0x00AAFF};
    /**
     * Picks one of the twelve colours from the hash of the player's UUID string; floorMod keeps
     * the index in 0..11 even when the hash is negative.
     */
    static final int DEV_COLOR = PALETTE[Math.floorMod(Game.PLAYER_UUID.toString().hashCode(), 12)];

    /**
     * Adds up primitive counts whose owner key contains ownerPart and whose type key contains
     * typePart; an empty typePart matches every type.
     */
    static int drawn(Frame.Result r, String ownerPart, String typePart) {
        int n = 0;
        for (var e : r.primitives.entrySet())
            if (e.getKey().contains(ownerPart))
                for (var t : e.getValue().entrySet()) if (t.getKey().toString().contains(typePart)) n += t.getValue();
        return n;
    }

    /** Putts a teed ball, picks it up when stopped; returns its slot. */
    static int ownedBall() {
        ClientAimTest.charge("putter", 10);
        game.key("use", false);
        // Waits long enough for the putted ball to stop before walking over to it.
        game.waitTicks(80);
        GolfBallEntity ball = game.entities(GolfBallEntity.class).get(0);
        // Stands the player 1.2 south of the ball to pick it up.
        game.move(ball.getX(), 1, ball.getZ() + 1.2);
        game.lookAt("minigolf:golf_ball");
        game.select(8);
        game.use();
        // Searches the nine hotbar slots for the picked-up ball.
        for (int i = 0; i < 9; i++) if (game.player.getInventory().getItem(i).getItem() instanceof com.music.minigolf.item.GolfBallItem) return i;
        // fail throws, so this return only satisfies the compiler's int result.
        return fail("ball not picked up");
    }

    @Test
    void j63TooltipsForClubsBallsAndDescribedBlocks() {
        // Each entry is item id, display name and trajectory, separated by colons.
        String[] clubs = "putter:Putter:along the ground,iron:Iron:medium,wedge:Wedge:high,sand_wedge:Sand Wedge:very high,driver:Driver:long".split(",");
        for (int i = 0; i < 5; i++) {
            String[] k = clubs[i].split(":");
            game.give(k[0], 1);
            assertEquals(List.of("tooltip: " + k[1], "tooltip: Club: " + k[1], "tooltip: Trajectory: " + k[2],
                    "tooltip: Hold right-click to charge a shot, release to hit", "tooltip: Hold left-click to smash players and mobs"), game.tooltip(i));
        }
        game.give("golf_ball", 1);
        game.give("bridge", 1);
        assertEquals(List.of("tooltip: Golf Ball", "tooltip: No owner"), game.tooltip(5));
        assertEquals(List.of("tooltip: Bridge", "tooltip: A bridge span whose side rails keep the ball on the deck."), game.tooltip(6));
        game.newWorld();
        int slot = ownedBall();
        // After one putt the picked-up ball carries its owner's name and its stroke count.
        assertEquals(List.of("tooltip: Dev's Golf Ball", "tooltip: Owner: Dev", "tooltip: Strokes so far: 1"), game.tooltip(slot));
    }

    @Test
    void j64BallItemTintLayerOneTakesTheOwnerColour() {
        game.give("golf_ball", 1);
        game.select(0);
        Frame.renderFrame(1f);
        String ball = "minigolf:golf_ball FIRST_PERSON_RIGHT_HAND flat (tint0 #FFFFFFFF, tint1 #%08X)";
        // An unowned ball's second tint layer is -1, printed as FFFFFFFF.
        assertTrue(Frame.last().items.contains(String.format(ball, -1)), Frame.last().items.toString());
        game.newWorld();
        game.select(ownedBall());
        Frame.renderFrame(1f);
        // An owned ball's second layer is the owner's colour with full alpha.
        assertTrue(Frame.last().items.contains(String.format(ball, 0xFF000000 | DEV_COLOR)), Frame.last().items.toString());
    }

    @Test
    void j65BallIsDrawnWithOwnerLabelsAndRollsOnTheGround() {
        ClientAimTest.charge("putter", 10);
        game.key("use", false);
        game.waitTicks(8);
        GolfBallEntity ball = (GolfBallEntity) game.clientCopy(game.entities(GolfBallEntity.class).get(0));
        // Waits up to 40 ticks for the client copy to start rolling.
        for (int i = 0; i < 40 && !ball.isRolling(); i++) game.waitTicks(1);
        Vec3 p0 = ball.position();
        float a0 = ball.rollAngle;
        game.waitTicks(1);
        // The change in roll angle equals the distance covered divided by 0.1, so the ball rolls
        // without slipping.
        assertEquals(p0.subtract(ball.position()).horizontalDistance() / 0.1, ball.rollAngle - a0, 1e-3, "rolls without slipping");
        game.look(0, 10);
        Frame.Result r = Frame.renderFrame(1f);
        assertEquals("drawn by GolfBallRenderer", r.entities.get("minigolf:golf_ball#" + ball.getId()), "never frustum-culled");
        assertTrue(drawn(r, "GolfBallRenderer", "golf_ball.png") > 0 && drawn(r, "GolfBallRenderer", "golf_ball_stripe.png") > 0);
        // Each label is drawn twice: see-through with alpha 0x20, then normal.
        assertEquals(String.format("[Dev SEE_THROUGH %08X, Dev NORMAL %08X, Strokes: 1 SEE_THROUGH 20FFFFFF, Strokes: 1 NORMAL FFFFFFFF]",
                0x20000000 | DEV_COLOR, 0xFF000000 | DEV_COLOR), r.worldText.stream().filter(t -> t.owner().contains("GolfBallRenderer"))
                .map(t -> String.format("%s %s %08X", t.text(), t.mode(), t.color())).toList().toString());
        game.move(ball.getX() + 65, 1, ball.getZ());
        // 65 blocks east of the ball, no labels are drawn.
        assertTrue(Frame.renderFrame(1f).worldText.isEmpty(), "beyond 64");
    }

    @Test
    void j66BallTrailRibbonAndPerfectComet() {
        GolfBallEntity ball = (GolfBallEntity) game.spawnEntity("minigolf:golf_ball", 0.5, 1, 0.5, new Vec3(0, 0, -0.5));
        game.look(180, 20);
        game.waitTicks(15);
        // A 12-point ribbon has 11 segments drawn with two primitives each: 22.
        assertEquals(2 * (12 - 1), drawn(Frame.renderFrame(1f), "stage after_particles", "trail.png"), "12 points");
        ball.setPerfectShot(true);
        ball.setDeltaMovement(0, 0, 0.5);
        game.waitTicks(25);
        Frame.Result r = Frame.renderFrame(1f);
        // A perfect shot draws two ribbons of 18 points: 2·2·17 = 68.
        assertEquals(2 * 2 * (18 - 1), drawn(r, "stage after_particles", "trail.png"), "2 ribbons, 18 points");
        assertTrue(drawn(r, "stage after_particles", "flare.png") > 0 && drawn(r, "stage after_particles", "star.png") > 0, "head and sparks");
    }

    @Test
    void j67EffectSpritesAndFloatingWordsOfAHoleInOne() {
        place("golf_hole", 0, 1, -5, CourseTest.NORTH);
        ClientAimTest.charge("putter", 23);
        game.move(0.5, 1, 1.6);
        game.key("use", false);
        int t = 0;
        // Waits at most 100 ticks for the first result word to reach the client.
        while (game.clientReceived.stream().noneMatch(p -> p instanceof WorldMessagePacket)) {
            game.waitTicks(1);
            assertTrue(++t < 100, "no word");
        }
        Frame.Result r = Frame.renderFrame(0f);
        assertTrue(drawn(r, "stage after_particles", "words.png") > 0);
        assertTrue(drawn(r, "stage after_particles", "confetti.png") > 0);
        assertEquals(List.of("Dev - 1 stroke"), r.worldText.stream().filter(x -> x.owner().contains("stage")).map(TextDraw::text).toList());
        game.waitTicks(78);
        assertTrue(drawn(Frame.renderFrame(0f), "stage after_particles", "words.png") > 0, "80 ticks");
        game.waitTicks(1);
        // The word sprite is still drawn 78 ticks after the word arrives and is gone one tick
        // later.
        assertEquals(0, drawn(Frame.renderFrame(0f), "stage after_particles", "words.png"));
    }

    @Test
    void j68BlockEntityRenderersAreRegisteredWithAViewDistance() {
        String[] renderers = ("bumper:BumperRenderer jump_pad:JumpPadRenderer teleporter:TeleporterRenderer golf_hole:GolfHoleRenderer"
                + " cannon:CannonRenderer golf_tee:GolfTeeRenderer windmill:Windmill gate:Gate sweeper:Sweeper turntable:Turntable"
                + " black_hole:BlackHole banked_turn:BankedTurn spiral:Track").split(" ");
        // The thirteen blocks sit in a row from x -6 to x 6.
        for (int i = 0; i < renderers.length; i++) game.setBlock(i - 6, 1, -4, "minigolf:" + renderers[i].split(":")[0]);
        game.setBlock(0, 1, -44, "minigolf:bumper");
        // One bumper is placed inside the view distance and one beyond it.
        game.setBlock(0, 1, -52, "minigolf:bumper");
        game.look(180, 20);
        Map<String, String> out = Frame.renderFrame(1f).blockEntities;
        for (int i = 0; i < renderers.length; i++) {
            String at = "@" + (i - 6) + ",1,-4";
            // Keys end with "@x,y,z", so the block at each spot is found by that suffix.
            String key = out.keySet().stream().filter(k -> k.endsWith(at)).findFirst().orElseThrow();
            assertEquals("drawn by " + renderers[i].split(":")[1], out.get(key), renderers[i]);
        }
        assertEquals("drawn by BumperRenderer", out.get("minigolf:bumper@0,1,-44"));
        assertEquals("too far", out.get("minigolf:bumper@0,1,-52"));
        game.newWorld();
        game.setBlock(0, 1, -4, "minigolf:funnel");
        game.look(180, 20);
        Frame.renderFrame(1f);
        double camY = game.mc.gameRenderer.getMainCamera().getPosition().y;
        // Recorded vertices are relative to the camera, so camY is added back before taking the
        // cone's highest point.
        double top = ClientAimTest.vertices("track.png").stream().filter(v -> v.x < -0.5).mapToDouble(v -> v.y + camY).max().orElseThrow();
        assertEquals(1 + 2 / 16.0, top, 1e-3, "the funnel's cone ends under its rim's top");
    }

    @Test
    void j69AnimatedItemIconsUseTheirCustomRenderers() {
        Map<String, String> items = new java.util.LinkedHashMap<>(Map.of("bumper", "BumperItemRenderer", "big_bumper", "BumperItemRenderer", "cannon", "CannonItemRenderer"));
        for (String o : ("windmill gate sweeper turntable black_hole banked_turn loop rising_curve spiral jump_ramp half_pipe coaster slide funnel"
                + " random_switch random_switch_3 elevator bucket_wheel").split(" ")) items.put(o, "ObstacleItemRenderer");
        double[] width = new double[2];
        for (var e : items.entrySet()) {
            game.newWorld();
            hold(e.getKey());
            Frame.Result r = Frame.renderFrame(1f);
            assertTrue(r.items.contains("minigolf:" + e.getKey() + " FIRST_PERSON_RIGHT_HAND custom " + e.getValue()), e.getKey() + " " + r.items);
            assertTrue(drawn(r, "hand main_hand > item minigolf:" + e.getKey(), "") > 0, e.getKey());
            // Records the drawn width of the plain and the big bumper for the ratio check below.
            if (e.getKey().endsWith("bumper")) width[e.getKey().equals("bumper") ? 0 : 1] = xExtent();
        }
        assertEquals(1.25, width[1] / width[0], 1e-3, "big x1.25");
    }

    static double xExtent() {
        List<RecordedVertex> v = ClientAimTest.vertices("bumper");
        // Width along x of every vertex recorded under "bumper".
        return v.stream().mapToDouble(a -> a.x).max().orElseThrow() - v.stream().mapToDouble(a -> a.x).min().orElseThrow();
    }

    @Test
    void holeRendererDrawsTheFlagAndAParLabelWithinTwentyFourBlocks() {
        place("golf_hole", 0, 1, -3, CourseTest.NORTH);
        hold("iron");
        // Three empty-hand clicks with the iron on the hole bring its label to Par 6.
        for (int i = 0; i < 3; i++) game.useOn(0, 1, -3, Direction.UP, 0);
        game.look(180, 20);
        Frame.Result r = Frame.renderFrame(1f);
        assertEquals(10, drawn(r, "GolfHoleRenderer", "entity_cutout_no_cull[minecraft:textures/atlas/blocks.png]"), "10 cloth strips");
        List<TextDraw> label = r.worldText.stream().filter(t -> t.owner().contains("GolfHoleRenderer")).toList();
        assertEquals(1, label.size());
        assertEquals("Par 6", label.get(0).text());
        assertEquals(0xFFFFD040, label.get(0).color());
        assertEquals(0xFF3A2400, label.get(0).outlineColor());
        Vec3 cam = game.mc.gameRenderer.getMainCamera().getPosition();
        // The label sits 2.3 above the hole's base, within 0.041.
        assertEquals(1 + 2.3, label.get(0).worldY() + cam.y, 0.041, "above the hole");
        game.move(0.5, 1, 21);
        assertEquals(1, Frame.renderFrame(1f).worldText.size(), "23.5 blocks away");
        game.move(0.5, 1, 22);
        r = Frame.renderFrame(1f);
        assertEquals(10, drawn(r, "GolfHoleRenderer", "blocks.png"));
        // Beyond 24 blocks the flag is still drawn but the par label is not.
        assertTrue(r.worldText.isEmpty(), "beyond 24");
    }
}
