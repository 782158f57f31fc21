/*
 * Checks the golf hole: capturing a ball, the result word and effects chosen from strokes against
 * par, where the captured ball goes, the pull on slow balls nearby, and owner-only par and radius
 * changes. The helpers come from CoreRoundTest through a static import. Most cases spawn a ball at
 * rest over or near the cup with owner and strokes set directly, then run one tick so the hole can
 * react. clearRecords empties sounds, messages and packets between cases, so get(0) and
 * lastMessage refer to the current case.
 */
package com.music.minigolf;

import static com.music.minigolf.CoreRoundTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.music.minigolf.block.entity.GolfHoleBlockEntity;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.init.ModDataComponents;
import com.music.minigolf.network.FxPacket;
import com.music.minigolf.network.WorldMessagePacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J15-J18: capture and result word, the pull, par and radius (owner / op); the ResultWord table. */
class HoleTest extends GameTestBase {
    /**
     * The offline-mode UUID Minecraft derives from "OfflinePlayer:" and the name, matching the
     * UUID the second player would have.
     */
    static final String ALEX = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes()).toString();

    /** Placed by the player, who owns it. */
    static GolfHoleBlockEntity placeHole(int x, int z) {
        hold("golf_hole");
        // Clicking the top of the block at y 0 puts the hole at y 1, where the block entity is
        // read.
        game.place(x, 0, z, Direction.UP);
        return (GolfHoleBlockEntity) game.blockEntity(x, 1, z);
    }

    static GolfBallEntity ballAt(double x, double y, double z, String owner, String uuid, int strokes) {
        GolfBallEntity b = spawnBall(x, y, z, 0, 0, 0);
        b.setOwnerInfo(owner, uuid);
        b.setStrokeCount(strokes);
        return b;
    }

    static void clearRecords() {
        game.sounds.clear();
        game.messages.clear();
        game.clientReceived.clear();
    }

    @Test
    void j15_aPuttIntoTheHoleIsScoredAndTheBallComesBack() {
        game.setConfig("golfCamera", "false");
        placeHole(0, -5);
        teeUp(0, 1, 0);
        game.move(0.5, 1, 1.6);
        game.look(180, 10);
        hold("putter");
        ShotRulesTest.charge(23);
        GolfBallEntity ball = onlyBall();
        game.waitTicks(60);
        assertTrue(ball.isRemoved());
        assertNotNull(sound("hole_drop"));
        assertNotNull(sound("result_hole_in_one"));
        assertNotNull(sound("confetti_pop"));
        assertEquals(1, fx(FxKind.HOLE_IN_ONE).size());
        WorldMessagePacket word = got(WorldMessagePacket.class).get(0);
        // A hole in one shows the player's name and stroke count at scale 1.35.
        assertEquals(List.of(ResultWord.HOLE_IN_ONE, "Dev", 1, 1.35f), List.of(word.word(), word.playerName(), word.strokes(), word.scale()));
        // The word floats 2.4 above the centre of the hole at (0,1,-5): (0.5, 3.4, -4.5).
        assertEquals(new Vec3(0.5, 1 + 2.4, -4.5), new Vec3(word.x(), word.y(), word.z()));
        String result = tr("result.minigolf.hole_in_one");
        assertEquals(new Game.Message(tr("message.minigolf.hole_completed", "Dev", 1, result), false), lastMessage());
        ItemStack back = game.player.getInventory().getItem(slotOf("golf_ball"));
        assertEquals(Game.PLAYER_UUID.toString(), back.get(ModDataComponents.OWNER_UUID.get()));
        // The returned item keeps the owner but has no stroke count.
        assertNull(back.get(ModDataComponents.STROKES.get()), "a returned ball restarts the count");
    }

    @Test
    void resultWordAndEffectsForEveryRowOfTheTable() {
        // These rows imply the table: one stroke or fewer (even 0, shown as 1) is a hole in one.
        // Otherwise strokes minus par picks the word: -3 or lower is albatross (2 on 9 is -7), -2
        // eagle, -1 birdie, 0 par, +1 bogey (2 on par 1), +2 double bogey, and +3 or more ouch (9
        // on par 1).
        Object[][] rows = { // strokes, par, word, shown strokes
                {1, 3, ResultWord.HOLE_IN_ONE, 1}, {1, 1, ResultWord.HOLE_IN_ONE, 1}, {0, 3, ResultWord.HOLE_IN_ONE, 1},
                {2, 5, ResultWord.ALBATROSS, 2}, {2, 9, ResultWord.ALBATROSS, 2}, {3, 5, ResultWord.EAGLE, 3},
                {2, 3, ResultWord.BIRDIE, 2}, {3, 3, ResultWord.PAR, 3}, {2, 1, ResultWord.BOGEY, 2}, {4, 3, ResultWord.BOGEY, 4},
                {5, 3, ResultWord.DOUBLE_BOGEY, 5}, {6, 3, ResultWord.OUCH, 6}, {9, 1, ResultWord.OUCH, 9}};
        GolfHoleBlockEntity hole = placeHole(0, -3);
        for (Object[] r : rows) {
            hole.setPar((int) r[1]);
            clearRecords();
            // A resting ball at the cup's centre (hole at (0,1,-3)) is captured on the next tick.
            GolfBallEntity ball = ballAt(0.5, 1, -2.5, "Dev", DEV, (int) r[0]);
            game.waitTicks(1);
            ResultWord w = (ResultWord) r[2];
            String at = r[0] + " strokes on par " + r[1];
            assertTrue(ball.isRemoved(), at);
            WorldMessagePacket word = got(WorldMessagePacket.class).get(0);
            assertEquals(w, word.word(), at);
            assertEquals(r[3], word.strokes(), at);
            assertEquals(w == ResultWord.HOLE_IN_ONE ? 1.35f : 1f, word.scale(), at);
            String key = "result.minigolf." + w.name().toLowerCase();
            assertEquals(tr("message.minigolf.hole_completed", "Dev", r[3], tr(key)), lastMessage().text(), at);
            FxPacket fx = got(FxPacket.class).get(0);
            // For each word: the effect kind, its colour as hex, the result sound, and whether
            // confetti plays. The default branch covers bogey, double bogey and ouch.
            String[] sounds = switch (w) {
                case HOLE_IN_ONE -> new String[]{"HOLE_IN_ONE", "ffffff", "result_hole_in_one", "confetti_pop"};
                case ALBATROSS -> new String[]{"RESULT_GREAT", "b040ff", "result_great", "confetti_pop"};
                case EAGLE -> new String[]{"RESULT_GREAT", "ff8a20", "result_great", "confetti_pop"};
                case BIRDIE -> new String[]{"RESULT_GREAT", "20c0ff", "result_great", "confetti_pop"};
                case PAR -> new String[]{"RESULT_PAR", "40d060", "result_par", null};
                default -> new String[]{"RESULT_BAD", "ffffff", "result_bogey", null};
            };
            assertEquals(sounds[0], fx.kind().name(), at);
            assertEquals(Integer.parseInt(sounds[1], 16), fx.color(), at);
            List<String> heard = game.sounds.stream().map(Game.Sound::id).toList();
            // The drop sound always comes first, before the result sound.
            assertEquals("minigolf:hole_drop", heard.get(0), at);
            assertTrue(heard.contains("minigolf:" + sounds[2]), at);
            assertEquals(sounds[3] != null, heard.contains("minigolf:confetti_pop"), at);
        }
    }

    @Test
    void theBallGoesToItsOwnerOrIsDroppedAtTheHole() {
        placeHole(0, -3);
        // One ball is owned by another player and one has an empty owner name and UUID.
        String[][] owners = {{"Alex", ALEX}, {"", ""}};
        for (String[] o : owners) {
            clearRecords();
            ballAt(0.5, 1, -2.5, o[0], o[1], 4);
            game.waitTicks(1);
            List<ItemEntity> drops = game.entities(ItemEntity.class);
            assertEquals(1, drops.size());
            ItemStack item = drops.get(0).getItem();
            assertEquals(4, item.get(ModDataComponents.STROKES.get()), "a dropped ball keeps the strokes");
            // An unowned ball's drop has no target.
            assertEquals(o[1].isEmpty() ? null : UUID.fromString(o[1]), drops.get(0).getTarget());
            // The drop lands at the hole's horizontal centre.
            assertEquals(new Vec3(0.5, -2.5, 0), new Vec3(drops.get(0).getX(), drops.get(0).getZ(), 0));
            // An unowned ball is announced under the golf ball item's name.
            String name = o[0].isEmpty() ? tr("item.minigolf.golf_ball") : o[0];
            assertEquals(name, got(WorldMessagePacket.class).get(0).playerName());
            assertEquals(tr("message.minigolf.hole_completed", name, 4, tr("result.minigolf.bogey")), lastMessage().text());
            // Removes this drop so the next case sees exactly one.
            drops.get(0).discard();
        }
        // Neither ball reached the player's hotbar.
        assertEquals(-1, slotOf("golf_ball"));
    }

    @Test
    void onlyNearbyPlayersAndTheOwnerHearTheScore() {
        placeHole(0, -3);
        // Moving 100 blocks away puts the player out of range of another player's score.
        game.move(100, 1, 0);
        ballAt(0.5, 1, -2.5, "Alex", ALEX, 2);
        game.waitTicks(1);
        assertTrue(game.messages.isEmpty(), "far away and not the owner");
        assertTrue(got(FxPacket.class).isEmpty() && got(WorldMessagePacket.class).isEmpty(), "effects reach 64 blocks only");
        ballAt(0.5, 1, -2.5, "Dev", DEV, 2);
        game.waitTicks(1);
        assertEquals(tr("message.minigolf.hole_completed", "Dev", 2, tr("result.minigolf.birdie")), lastMessage().text());
        // The owner still gets the ball back at that distance.
        assertEquals(1, game.player.getInventory().getItem(slotOf("golf_ball")).getCount(), "the owner gets it anywhere in the level");
    }

    @Test
    void captureWindowIsHorizontalPointSixAndMinusHalfToOneHigh() {
        // Removing the block under the hole lets a ball sit below the cup's bottom for the lower
        // cases.
        game.setBlock(0, 0, -3, "minecraft:air");
        game.setBlock(0, 1, -3, "minigolf:golf_hole[facing=south]");
        // The spawn height adds this amount so that, after the ball's own first tick, its height
        // above the cup bottom equals the case's value.
        double fall = 0.03 * 0.99; // an airborne ball moves before the hole looks
        double[][] cases = { // dx, height above the hole's bottom after the ball's tick, captured
                {0.59, 0.5, 1}, {0.61, 0.5, 0}, {0, 0.99, 1}, {0, 1.01, 0}, {0.3, -0.49, 1}, {0.3, -0.51, 0}};
        for (double[] c : cases) {
            GolfBallEntity b = ballAt(0.5 + c[0], 1 + c[1] + fall, -2.5, "Dev", DEV, 1);
            game.waitTicks(1);
            assertEquals(c[2] == 1, b.isRemoved(), "dx " + c[0] + " dy " + c[1]);
            // Removes a ball that was not captured, so it cannot affect the next case.
            b.discard();
        }
    }

    @Test
    void j16_theHolePullsASlowBallIn() {
        GolfHoleBlockEntity hole = placeHole(0, -3);
        // The ball is 1.2 east of the centre, inside the default radius of 1.5. On the first tick
        // its motion becomes 0.9 × 0 - 0.05 = -0.05, and x is unchanged, so the pull is added
        // after the ball moves.
        GolfBallEntity ball = ballAt(1.7, 1, -2.5, "Dev", DEV, 1);
        game.waitTicks(1);
        assertEquals(new Vec3(-0.05, 0, 0), ball.getDeltaMovement(), "0.9 x (zero) + 0.05 toward the centre");
        assertEquals(1.7, ball.getX(), 1e-9);
        game.waitTicks(1);
        // The second tick applies the normal damping of 0.95 and 0.99, then the 0.9 factor and
        // another 0.05 pull: -0.05 × 0.95 × 0.99 × 0.9 - 0.05 ≈ -0.0923.
        assertEquals(-0.05 * 0.95 * 0.99 * 0.9 - 0.05, ball.getDeltaMovement().x, 1e-9);
        game.waitTicks(40);
        assertTrue(ball.isRemoved(), "pulled into the cup");
        assertEquals(1.5, hole.getRadius());
    }

    @Test
    void fastOrFarBallsAreNotPulled() {
        placeHole(0, -3);
        GolfBallEntity far = ballAt(2.1, 1, -2.5, "Dev", DEV, 1);
        // This ball is only 1.2 from the centre along z, but 0.33 per tick is too fast to pull.
        GolfBallEntity fast = spawnBall(0.5, 1, -1.3, 0.33, 0, 0);
        game.waitTicks(1);
        assertEquals(Vec3.ZERO, far.getDeltaMovement(), "1.6 away: outside radius 1.5");
        // Only normal damping applies: 0.33 × 0.95 × 0.99 ≈ 0.31.
        assertEquals(0.33 * 0.95 * 0.99, fast.getDeltaMovement().x, 1e-9, "0.31 is not slow");
    }

    @Test
    void j17_aClubClickRaisesParAndSneakingLowersIt() {
        GolfHoleBlockEntity hole = placeHole(0, -3);
        hold("putter");
        // Par starts at 3, and a club click raises it to 4.
        game.useOn(0, 1, -3, Direction.UP, 0);
        assertEquals(4, hole.getPar());
        assertEquals(4, ((GolfHoleBlockEntity) game.clientBlockEntity(0, 1, -3)).getPar(), "synced to the client");
        assertNotNull(sound("config_click"));
        // Six more clicks would reach 10, but par stops at 9.
        for (int i = 0; i < 6; i++) game.useOn(0, 1, -3, Direction.UP, 0);
        assertEquals(9, hole.getPar(), "par stops at 9");
        game.sneak(true);
        // Nine sneaking clicks from 9 would reach 0, but par stops at 1.
        for (int i = 0; i < 9; i++) game.useOn(0, 1, -3, Direction.UP, 0);
        assertEquals(1, hole.getPar(), "sneaking lowers par, down to 1");
        // Clicking the hole with a club never launches a ball.
        assertTrue(game.entities(GolfBallEntity.class).isEmpty());
    }

    @Test
    void anotherPlayersEmptyHandLeavesTheRadius() {
        GolfHoleBlockEntity hole = placeHole(0, -3);
        game.switchPlayer("Alex");
        emptyHand();
        game.messages.clear();
        game.useOn(0, 1, -3, Direction.UP, 0);
        // A non-owner's empty hand changes neither par nor radius.
        assertEquals(List.of(3, 1.5), List.of(hole.getPar(), hole.getRadius()));
        assertEquals(new Game.Message(tr("message.minigolf.not_owner", "Dev"), true), lastMessage());
    }

    @Test
    void j18_anEmptyHandWidensTheRadiusAndSneakingNarrowsIt() {
        // Raises the radius cap to 2.5 for this test.
        game.setConfig("maxHoleRadius", "2.5");
        GolfHoleBlockEntity hole = placeHole(0, -3);
        hold("golf_ball");
        game.useOn(0, 1, -3, Direction.UP, 0);
        assertEquals(1.5, hole.getRadius(), "a ball in hand, not the empty off hand");
        emptyHand();
        // Each empty-hand click adds 0.5 to the radius (1.5 to 2.0 to 2.5), and a third click
        // stays at the cap.
        double[] up = {2.0, 2.5, 2.5};
        for (double r : up) {
            game.useOn(0, 1, -3, Direction.UP, 0);
            assertEquals(r, hole.getRadius());
        }
        assertEquals(2.5, ((GolfHoleBlockEntity) game.clientBlockEntity(0, 1, -3)).getRadius(), "synced");
        // A ball 2.2 from the centre is pulled now that the radius is 2.5.
        GolfBallEntity ball = ballAt(2.7, 1, -2.5, "Dev", DEV, 1);
        game.waitTicks(1);
        assertEquals(-0.05, ball.getDeltaMovement().x, 1e-9, "2.2 away is inside the wider radius");
        ball.discard();
        game.sneak(true);
        // Sneaking clicks lower the radius by 0.5 each, down to a floor of 0.5.
        for (double r : new double[]{2.0, 1.5, 1.0, 0.5, 0.5}) {
            game.useOn(0, 1, -3, Direction.UP, 0);
            assertEquals(r, hole.getRadius());
        }
        // Changing the radius leaves par at its default.
        assertEquals(3, hole.getPar());
    }
}
