/*
 * Checks the tee and loose-ball rules against the shared game world from GameTestBase. Each test
 * sets up blocks, balls or the hotbar, runs clicks or ticks, and then reads back block states on
 * server and client, tee block entities, inventory components, and the recorded sounds, messages
 * and client packets. The static helpers are also used by HoleTest through a static import. The
 * sounds, messages and packets lists build up within a test, so checks that need one event either
 * clear a list first or read its last or first entry.
 */
package com.music.minigolf;

import static org.junit.jupiter.api.Assertions.*;

import com.music.minigolf.block.GolfTeeBlock;
import com.music.minigolf.block.entity.GolfTeeBlockEntity;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.init.ModDataComponents;
import com.music.minigolf.init.ModItems;
import com.music.minigolf.item.GolfClubItem;
import com.music.minigolf.network.FxPacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J01-J03 (tee), J19-J21 (ball pick-up, idle despawn, save/reload) and their error paths. Shared helpers live here. */
class CoreRoundTest extends GameTestBase {
    /**
     * The default player's UUID in string form, which is the form tees and ball items are compared
     * against for owner UUIDs.
     */
    static final String DEV = Game.PLAYER_UUID.toString();

    /**
     * The cast assumes the id spawns a GolfBallEntity, and the velocity is given as three
     * components.
     */
    static GolfBallEntity spawnBall(double x, double y, double z, double vx, double vy, double vz) {
        return (GolfBallEntity) game.spawnEntity("minigolf:golf_ball", x, y, z, new Vec3(vx, vy, vz));
    }

    /**
     * The test fails unless exactly one ball exists, which also lets a test fetch the rebuilt
     * instance after a reload.
     */
    static GolfBallEntity onlyBall() {
        List<GolfBallEntity> balls = game.entities(GolfBallEntity.class);
        assertEquals(1, balls.size(), "balls in the world");
        return balls.get(0);
    }

    /**
     * Keeps the client packets of one type in the order they arrived since the world or the list
     * was last reset.
     */
    static <T> List<T> got(Class<T> type) {
        return game.clientReceived.stream().filter(type::isInstance).map(type::cast).toList();
    }

    static List<FxPacket> fx(FxKind kind) {
        return got(FxPacket.class).stream().filter(p -> p.kind() == kind).toList();
    }

    /**
     * Returns the newest sound whose id is the given path with the "minigolf:" prefix, or null if
     * none was heard, so a later sound hides an earlier one with the same id.
     */
    static Game.Sound sound(String id) {
        Game.Sound last = null;
        for (Game.Sound s : game.sounds) if (s.id().equals("minigolf:" + id)) last = s;
        return last;
    }

    /**
     * Resolves the key and arguments to shown text, so assertions compare rendered text rather
     * than keys.
     */
    static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /**
     * Throws on an empty list, so callers must expect at least one message.
     */
    static Game.Message lastMessage() {
        return game.messages.get(game.messages.size() - 1);
    }

    /**
     * Scans only hotbar slots 0 to 8 and returns the first slot holding the mod item with that
     * path, or -1.
     */
    static int slotOf(String id) {
        var inv = game.player.getInventory();
        for (int i = 0; i < 9; i++) if (("minigolf:" + id).equals(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(inv.getItem(i).getItem()).toString())) return i;
        return -1;
    }

    /**
     * Gives an item only when none is already on the hotbar, so repeated calls reuse the same
     * stack.
     */
    static void hold(String id) {
        if (slotOf(id) < 0) game.give(id, 1);
        game.select(slotOf(id));
    }

    /**
     * A null argument leaves that component unset, which lets tests check for absent data such as
     * a missing stroke count.
     */
    static ItemStack ballStack(String name, String uuid, Integer strokes) {
        ItemStack s = new ItemStack(ModItems.GOLF_BALL.get());
        if (name != null) s.set(ModDataComponents.OWNER_NAME.get(), name);
        if (uuid != null) s.set(ModDataComponents.OWNER_UUID.get(), uuid);
        if (strokes != null) s.set(ModDataComponents.STROKES.get(), strokes);
        return s;
    }

    static GolfTeeBlockEntity tee(int x, int y, int z) {
        return (GolfTeeBlockEntity) game.blockEntity(x, y, z);
    }

    /**
     * Puts a south-facing tee at the position and right-clicks its top with a ball, giving one if
     * the hotbar has none.
     */
    static void teeUp(int x, int y, int z) {
        game.setBlock(x, y, z, "minigolf:golf_tee[facing=south]");
        hold("golf_ball");
        game.useOn(x, y, z, Direction.UP, 0);
    }

    /**
     * Slot 8 is used as the free hand; the assertion catches tests whose given items have spilled
     * into it.
     */
    static void emptyHand() {
        game.select(8);
        assertTrue(game.held().isEmpty());
    }

    // ---- jobs ----
    @Test
    void j01_teeUpPutsTheHeldBallOnTheTee() {
        teeUp(0, 1, -2);
        assertTrue(game.block(0, 1, -2).getValue(GolfTeeBlock.HAS_BALL));
        // The HAS_BALL state must also reach the client copy of the block.
        assertTrue(game.clientBlock(0, 1, -2).getValue(GolfTeeBlock.HAS_BALL));
        assertEquals(DEV, tee(0, 1, -2).getBallOwnerUUID());
        assertEquals("Dev", ((GolfTeeBlockEntity) game.clientBlockEntity(0, 1, -2)).getBallOwnerName(), "owner synced to the client");
        assertEquals(-1, slotOf("golf_ball"), "the ball left the hand");
        Game.Sound s = sound("ball_place");
        assertEquals(1.0f, s.volume(), 1e-6);
        assertEquals(1.2f, s.pitch(), 1e-6);
        FxPacket p = fx(FxKind.BALL_PLACE).get(0);
        // The effect sits at the tee's horizontal centre and its block height: x 0 + 0.5, y 1, z
        // -2 + 0.5 = -1.5.
        assertEquals(new Vec3(0.5, 1, -1.5), new Vec3(p.x(), p.y(), p.z()));
        assertEquals(new Game.Message(tr("message.minigolf.ball_placed"), true), lastMessage());
    }

    @Test
    void j02_emptyHandTakesTheBallBackWithItsOwner() {
        game.give("golf_ball", 1);
        // Swaps slot 0 for a ball carrying another owner, so the tee should record that owner
        // rather than the player's.
        game.player.getInventory().setItem(0, ballStack("Alex", "1-2-3-4-5", null));
        teeUp(0, 1, -2);
        emptyHand();
        // Clearing here makes sound("ball_place") report the take-back sound (pitch 0.8) instead
        // of the placing one (pitch 1.2).
        game.sounds.clear();
        game.useOn(0, 1, -2, Direction.UP, 0);
        assertFalse(game.block(0, 1, -2).getValue(GolfTeeBlock.HAS_BALL));
        // An empty string is what a tee with no ball reports as its owner.
        assertEquals("", tee(0, 1, -2).getBallOwnerUUID());
        ItemStack back = game.player.getInventory().getItem(slotOf("golf_ball"));
        assertEquals("Alex", back.get(ModDataComponents.OWNER_NAME.get()), "the tee took the ball's owner");
        assertEquals("1-2-3-4-5", back.get(ModDataComponents.OWNER_UUID.get()));
        assertNull(back.get(ModDataComponents.STROKES.get()));
        assertEquals(0.8f, sound("ball_place").pitch(), 1e-6);
        assertTrue(game.entities(ItemEntity.class).isEmpty(), "a HAS_BALL toggle drops nothing");
    }

    @Test
    void j03_breakingATeeDropsItsBall() {
        teeUp(2, 1, -2);
        game.breakBlock(new BlockPos(2, 1, -2));
        assertTrue(game.block(2, 1, -2).isAir());
        List<ItemStack> balls = game.entities(ItemEntity.class).stream().map(ItemEntity::getItem)
                .filter(s -> s.getItem() == ModItems.GOLF_BALL.get()).toList();
        assertEquals(1, balls.size());
        assertEquals(DEV, balls.get(0).get(ModDataComponents.OWNER_UUID.get()));
        assertEquals("Dev", balls.get(0).get(ModDataComponents.OWNER_NAME.get()));
    }

    @Test
    void j19_pickingUpAStoppedBallKeepsItsStrokes() {
        // A ball spawned at rest with owner and strokes set directly, so pick-up is tested without
        // a shot.
        GolfBallEntity ball = spawnBall(0.5, 1, -1.5, 0, 0, 0);
        ball.setOwnerInfo("Dev", DEV);
        ball.setStrokeCount(3);
        game.waitTicks(2);
        emptyHand();
        game.lookAt("minigolf:golf_ball");
        game.use();
        assertTrue(ball.isRemoved());
        ItemStack item = game.player.getInventory().getItem(slotOf("golf_ball"));
        assertEquals(3, item.get(ModDataComponents.STROKES.get()));
        assertEquals(DEV, item.get(ModDataComponents.OWNER_UUID.get()));
        // Picking a ball up off the ground is quieter (0.7) than placing it on a tee (1.0), and
        // uses the take-back pitch.
        assertEquals(0.7f, sound("ball_place").volume(), 1e-6);
        assertEquals(0.8f, sound("ball_place").pitch(), 1e-6);
    }

    @Test
    void j20_anIdleBallTurnsIntoAnItemForItsOwner() {
        // With a limit of 20, the ball goes only once its idle count passes 20, that is on tick
        // 21.
        game.setConfig("ballIdleDespawnTicks", "20");
        GolfBallEntity ball = spawnBall(2.5, 1, 2.5, 0, 0, 0);
        ball.setOwnerInfo("Dev", DEV);
        ball.setStrokeCount(2);
        game.waitTicks(20); // 20 idle ticks: not yet above the limit
        assertFalse(ball.isRemoved());
        game.waitTicks(1);
        assertTrue(ball.isRemoved());
        ItemEntity drop = game.entities(ItemEntity.class).get(0);
        assertEquals(2, drop.getItem().get(ModDataComponents.STROKES.get()));
        // The dropped item is targeted at the owner's UUID.
        assertEquals(Game.PLAYER_UUID, drop.getTarget());
    }

    @Test
    void idleDespawnZeroDisablesIt() {
        // A limit of 0 turns idle despawn off, so 100 still ticks leave the ball in place.
        game.setConfig("ballIdleDespawnTicks", "0");
        GolfBallEntity ball = spawnBall(2.5, 1, 2.5, 0, 0, 0);
        game.waitTicks(100);
        assertFalse(ball.isRemoved());
    }

    @Test
    void j21_aBallSurvivesSaveAndReload() {
        game.setConfig("ballIdleDespawnTicks", "30");
        GolfBallEntity ball = spawnBall(2.5, 1, 2.5, 0, 0, 0);
        ball.setOwnerInfo("Dev", DEV);
        ball.setStrokeCount(4);
        ball.setClubType(GolfClubItem.ClubType.WEDGE);
        // The colour is random, so it is captured here to compare with the reloaded ball.
        ball.generateRandomColor();
        int color = ball.getNameColor();
        game.waitTicks(20);
        game.reload();
        GolfBallEntity loaded = onlyBall();
        // After a reload the ball must be a new object rebuilt from saved data.
        assertNotSame(ball, loaded);
        assertEquals(new Vec3(2.5, 1, 2.5), loaded.position());
        assertEquals("Dev", loaded.getOwnerName());
        assertEquals(DEV, loaded.getOwnerUUID());
        assertEquals(4, loaded.getStrokeCount());
        assertEquals(GolfClubItem.ClubType.WEDGE, loaded.getClubType());
        assertEquals(color, loaded.getNameColor());
        // The stroke count must also reach the client copy of the reloaded entity.
        assertEquals(4, ((GolfBallEntity) game.clientCopy(loaded)).getStrokeCount(), "client copy");
        game.waitTicks(10); // idle count kept: 20 before the save + 10 = 30, not yet above
        assertFalse(loaded.isRemoved());
        game.waitTicks(1);
        assertTrue(loaded.isRemoved(), "idle ticks were saved");
    }

    // ---- error paths ----
    @Test
    void occupiedTeeKeepsTheBallInHand() {
        // Two balls, so one stays in hand after teeing up and the second click tests an occupied
        // tee.
        game.give("golf_ball", 2);
        teeUp(0, 1, -2);
        game.messages.clear();
        game.useOn(0, 1, -2, Direction.UP, 0);
        assertEquals(1, game.held().getCount(), "the second ball stays in hand");
        assertTrue(game.block(0, 1, -2).getValue(GolfTeeBlock.HAS_BALL), "the empty off hand takes nothing off");
        // No message of any kind is sent for a click on an occupied tee.
        assertTrue(game.messages.isEmpty());
    }

    @Test
    void someoneElsesBallIsNotPickedUpUnlessCreative() {
        GolfBallEntity ball = spawnBall(0.5, 1, -1.5, 0, 0, 0);
        ball.setOwnerInfo("Dev", DEV);
        game.waitTicks(2);
        game.switchPlayer("Alex");
        // A right-click and a left-click from the non-owner are each refused, with the owner's
        // name in the action-bar message.
        for (boolean leftClick : new boolean[]{false, true}) {
            game.messages.clear();
            game.lookAt("minigolf:golf_ball");
            if (leftClick) game.attack(); else game.use();
            assertFalse(ball.isRemoved());
            assertEquals(new Game.Message(tr("message.minigolf.not_your_ball", "Dev"), true), lastMessage());
        }
        // In creative mode the same left-click picks the ball up, and the item keeps the original
        // owner's UUID.
        game.creative(true);
        game.attack();
        assertTrue(ball.isRemoved());
        assertEquals(DEV, game.player.getInventory().getItem(slotOf("golf_ball")).get(ModDataComponents.OWNER_UUID.get()));
    }

    @Test
    void aMovingBallIsNotPickedUp() {
        // The ball is moving north at 0.2 per tick, so pressing and releasing use while aiming
        // just above its centre must not pick it up.
        GolfBallEntity ball = spawnBall(0.5, 1, -1.5, 0, 0, -0.2);
        ball.setOwnerInfo("Dev", DEV);
        emptyHand();
        game.lookAt(ball.getX(), ball.getY() + 0.1, ball.getZ());
        game.key("use", true);
        game.key("use", false);
        assertFalse(ball.isRemoved());
        assertEquals(-1, slotOf("golf_ball"));
    }
}
