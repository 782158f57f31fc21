/*
 * Checks course pieces by placing them as a player would: giving the item, selecting it, turning
 * to a yaw and clicking. It then reads block states, collision shapes, light levels, drops and
 * block entity data. The ball checks spawn a ball at the centre of block (0,1,0) rolling along z
 * toward the piece at z -2, and measure with bounce how much speed survives the hit. The counts of
 * packets and sounds read the game's records, and j53 relies on newWorld resetting them between
 * kinds.
 */
package com.music.minigolf;

import static net.minecraft.world.level.block.HorizontalDirectionalBlock.FACING;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.music.minigolf.block.course.BridgeBlock;
import com.music.minigolf.block.course.RockPartBlock;
import com.music.minigolf.block.entity.GolfHoleBlockEntity;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.network.FxPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import standin.Game;

/** J50-J56 and J71: course pieces, decorations, owner protection. */
class CourseTest extends GameTestBase {
    /**
     * Minecraft yaw values: 180 looks north, -90 east and 90 west.
     */
    static final float NORTH = 180, EAST = -90, WEST = 90;

    /**
     * Unlike CoreRoundTest.hold, this always gives a fresh item and matches the hotbar by registry
     * path alone, failing if the item did not land there.
     */
    static void hold(String item) {
        game.give(item, 1);
        var inv = game.player.getInventory();
        for (int i = 0; i < 9; i++)
            if (BuiltInRegistries.ITEM.getKey(inv.getItem(i).getItem()).getPath().equals(item)) { game.select(i); return; }
        fail("no " + item + " in the hotbar");
    }

    /**
     * Turns to the yaw with a 30 degree downward pitch before clicking, because placed pieces take
     * their facing from the player's look.
     */
    static BlockState place(String item, int x, int y, int z, float yaw) {
        hold(item);
        game.look(yaw, 30);
        game.place(x, y, z, Direction.UP);
        return game.block(x, y, z);
    }

    /**
     * The shape is in block-local coordinates, 0 to 1 on each axis.
     */
    static VoxelShape collision(int x, int y, int z) {
        return game.block(x, y, z).getCollisionShape(game.level, new BlockPos(x, y, z));
    }

    /** Edges (NESW) with a rail on top, from the collision shape. */
    static String railEdges(int x, int y, int z) {
        // Each probe is an (x, z) point just inside the middle of one edge, in N, E, S, W order.
        VoxelShape s = collision(x, y, z);
        double[][] probes = {{0.5, 0.06}, {0.94, 0.5}, {0.5, 0.94}, {0.06, 0.5}};
        StringBuilder sb = new StringBuilder();
        // Probing at y 1.1 counts only rails that rise above the block's top face; for example,
        // rails on the north and east edges give "NE".
        for (int i = 0; i < 4; i++) if (s.contains(probes[i][0], 1.1, probes[i][1])) sb.append("NESW".charAt(i));
        return sb.toString();
    }

    /**
     * The ball starts at the centre of (0,1,0); a negative vz rolls it north toward pieces placed
     * at z -2.
     */
    static GolfBallEntity roll(double vz) {
        return (GolfBallEntity) game.spawnEntity("minigolf:golf_ball", 0.5, 1, 0.5, new Vec3(0, 0, vz));
    }

    /** Ticks until the z motion turns; the restitution, with that tick's friction divided out. */
    static double bounce(GolfBallEntity ball) {
        double before = ball.getDeltaMovement().z;
        for (int i = 0; i < 40; i++) {
            game.waitTicks(1);
            double after = ball.getDeltaMovement().z;
            // A change of sign in z motion marks the tick the ball turned back.
            if (Math.signum(after) != Math.signum(before)) {
                game.waitTicks(1);
                // The ratio of the next tick's motion to this one estimates the per-tick friction.
                // For example, with before -0.3, after 0.144 and then 0.1368, friction is 0.95 and
                // the result is 0.144 / 0.3 / 0.95 ≈ 0.505.
                double friction = ball.getDeltaMovement().z / after;
                return -after / before / friction;
            }
            before = after;
        }
        // fail is generic in its return type, so it fills the double return after 40 ticks with no
        // bounce.
        return fail("the ball never bounced");
    }

    /**
     * Unlike CoreRoundTest.sound, this takes the full prefixed id and returns every match.
     */
    static List<Game.Sound> sounds(String id) {
        return game.sounds.stream().filter(s -> s.id().equals(id)).toList();
    }

    /**
     * Counts the effect packets by the enum constant's name.
     */
    static long fx(String kind) {
        return game.clientReceived.stream().filter(p -> p instanceof FxPacket f && f.kind().name().equals(kind)).count();
    }

    @Test
    void j50TerrainKitPiecesFaceThePlacerAndCarryTheirRails() {
        // Expected rail edges for each piece placed facing north. Map.of has no fixed order, so
        // pieces may land at different x values between runs, which is why each assertion names
        // its piece.
        Map<String, String> rails = Map.of("course_rail_side_blue", "N", "course_rail_corner_mud", "NE",
                "course_rail_end_sand", "ESW", "course_entry_neon", "", "course_exit", "");
        int x = -3;
        for (var e : rails.entrySet()) {
            BlockState s = place(e.getKey(), x, 1, -2, NORTH);
            assertEquals(Direction.NORTH, s.getValue(FACING), e.getKey());
            assertEquals(e.getValue(), railEdges(x, 1, -2), e.getKey());
            x++;
        }
        // Facing east moves the single side rail to the east edge, so rails turn with the facing.
        place("course_rail_side_red", 3, 1, -2, EAST);
        assertEquals("E", railEdges(3, 1, -2));
        for (String t : List.of("blue", "sand", "red", "snow", "purple", "orange", "neon", "mud")) {
            // Only the neon tile gives light (10); every tile is a full occluding block, while
            // ramps are not.
            assertEquals(t.equals("neon") ? 10 : 0, Game.parseState("minigolf:course_tile_" + t).getLightEmission(), t);
            assertTrue(Game.parseState("minigolf:course_tile_" + t).canOcclude(), t);
            assertFalse(Game.parseState("minigolf:ramp_" + t).canOcclude(), t);
        }
    }

    @Test
    void j51AdjacentParallelBridgesDropTheirSharedRails() {
        // A bridge placed facing north runs along Z and has both rails on its own.
        BlockState a = place("bridge", 0, 1, -2, NORTH);
        assertEquals("Z rails true true", bridge(0, 1, -2));
        assertTrue(a.getCollisionShape(game.level, new BlockPos(0, 1, -2)).contains(0.5, 0.9, 0.5));
        // The collision is a deck near the top, with open space under it.
        assertFalse(a.getCollisionShape(game.level, new BlockPos(0, 1, -2)).contains(0.5, 0.5, 0.5), "open below the deck");
        place("bridge", 1, 1, -2, NORTH);
        // With a parallel bridge to the east, each bridge drops the rail on the side they share,
        // and keeps its outer one.
        assertEquals("Z rails true false", bridge(0, 1, -2));
        assertEquals("Z rails false true", bridge(1, 1, -2));
        place("bridge", -1, 1, -2, WEST);
        assertEquals("X rails true true", bridge(-1, 1, -2));
        // A crossing bridge on the west runs along X, keeps both its rails and leaves the north
        // bridge's rails alone.
        assertEquals("Z rails true false", bridge(0, 1, -2), "crossing");
        game.breakBlock(new BlockPos(1, 1, -2));
        // Breaking the neighbour brings the dropped rail back.
        assertEquals("Z rails true true", bridge(0, 1, -2));
        game.breakBlock(new BlockPos(-1, 1, -2));
        place("bridge", 1, 1, -2, NORTH);
        // A ball on the deck at y 2, moving west at 0.15, should hit the west rail of the bridge
        // at x 0 and come back east without leaving the deck height.
        GolfBallEntity ball = (GolfBallEntity) game.spawnEntity("minigolf:golf_ball", 0.6, 2, -1.5, new Vec3(-0.15, 0, 0));
        game.waitTicks(12);
        assertTrue(ball.getX() > 0 && ball.getY() == 2 && ball.getDeltaMovement().x > 0, "the west rail turns the ball back");
    }

    static String bridge(int x, int y, int z) {
        BlockState s = game.block(x, y, z);
        return s.getValue(BridgeBlock.AXIS).getName().toUpperCase() + " rails "
                + s.getValue(BridgeBlock.RAIL_A) + " " + s.getValue(BridgeBlock.RAIL_B);
    }

    @Test
    void j52BordersJoinLightUpAndTurnTheBallBack() {
        place("border_wood_fence", 0, 1, -2, NORTH);
        BlockState lit = place("border_stone_wall_lit", 1, 1, -2, NORTH);
        // Joined borders set the PipeBlock side property toward each other.
        assertTrue(lit.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.WEST)));
        assertTrue(game.block(0, 1, -2).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.EAST)));
        // The collision grows an arm only on the joined east side.
        assertTrue(collision(0, 1, -2).contains(0.9, 0.5, 0.5), "arm toward the neighbour");
        assertFalse(collision(0, 1, -2).contains(0.1, 0.5, 0.5));
        assertEquals(15, lit.getLightEmission());
        assertEquals(14, Game.parseState("minigolf:border_palisade_lit").getLightEmission());
        assertEquals(9, Game.parseState("minigolf:border_neon_tube").getLightEmission());
        // A line of fence along z -2 from x -3 to 3 that the north-rolling ball hits.
        game.fill(-3, 1, -2, 3, 1, -2, "minigolf:border_wood_fence");
        // Expected restitution 0.6 × 0.8 = 0.48, with exactly one force-field effect for the hit.
        assertEquals(0.6 * 0.8, bounce(roll(-0.3)), 0.01);
        assertEquals(1, fx("FORCE_FIELD"));
        game.newWorld();
        game.fill(-3, 1, -2, 3, 1, -2, "minigolf:border_wood_fence");
        assertEquals(0.6 * 0.8, bounce(roll(-0.5)), 0.01, "a step across the face is reflected once too");
        assertEquals(1, fx("FORCE_FIELD") + fx("WALL_HIT"));
    }

    @Test
    void j53DecorationsBounceTheBallWithTheirRestitution() {
        // Each entry is a block id, its restitution and the lowest allowed thud pitch; the pitch
        // may sit up to 0.15 above that, for example 0.85 to 1.0 for the boulder.
        for (String kind : "boulder 0.6 0.85,small_cactus 0.4 1.15".split(",")) {
            String[] k = kind.split(" ");
            // A new world for each kind, so the previous block and its recorded sounds and packets
            // are gone.
            game.newWorld();
            place(k[0], 0, 1, -2, NORTH);
            assertEquals(Double.parseDouble(k[1]), bounce(roll(-0.3)), 0.01, kind);
            List<Game.Sound> thud = sounds("minigolf:thud");
            double pitch = Double.parseDouble(k[2]);
            assertTrue(thud.size() == 1 && thud.get(0).pitch() >= pitch - 1e-4 && thud.get(0).pitch() <= pitch + 0.15, kind + " " + thud);
            assertEquals(1, fx("WALL_HIT"), kind);
        }
        assertEquals(14, Game.parseState("minigolf:garden_torch").getLightEmission());
    }

    @Test
    void j54BigRockFillsItsFootprintAndBreaksAsOne() {
        game.setBlock(0, 1, -3, "minigolf:minigolf_block");
        assertTrue(place("rock_3x3", 0, 1, -2, NORTH).isAir(), "footprint occupied");
        assertEquals("minigolf:minigolf_block", id(game.block(0, 1, -3)));
        game.setBlock(0, 1, -3, "minecraft:air");
        // The refused placement left the rock item in hand, so placing again without hold reuses
        // it.
        game.look(NORTH, 30);
        game.place(0, 1, -2, Direction.UP);
        int parts = 0;
        // Scans the 3 by 3 footprint centred on the placed block, two layers high.
        for (int x = -1; x <= 1; x++) for (int z = -3; z <= -1; z++) for (int y = 1; y <= 2; y++)
            if (game.block(x, y, z).getBlock() instanceof RockPartBlock) parts++;
        assertEquals(10, parts, "8 cells + 2nd layers of the 28 and 18 px cells");
        BlockState part = game.block(1, 1, -1);
        // Pick-block on any part, here a corner, gives the rock item.
        assertEquals("minigolf:rock_3x3", BuiltInRegistries.ITEM.getKey(part.getBlock().getCloneItemStack(game.level, new BlockPos(1, 1, -1), part).getItem()).toString());
        // 0.75 is 12 of 16 pixels.
        assertEquals(0.75, collision(0, 2, -2).bounds().maxY, 1e-6, "12 px left on the root's upper layer");
        // Breaking one corner part must clear the whole footprint and give a single rock item. The
        // one-tick wait lets the dropped item entities appear.
        game.breakBlock(new BlockPos(1, 1, -1));
        for (int x = -1; x <= 1; x++) for (int z = -3; z <= -1; z++) for (int y = 1; y <= 2; y++)
            assertTrue(game.block(x, y, z).isAir(), x + " " + y + " " + z);
        game.waitTicks(1);
        List<String> drops = game.entities(ItemEntity.class).stream().map(e -> Game.stackText(e.getItem())).toList();
        assertEquals(List.of("1 minigolf:rock_3x3"), drops);
    }

    static String id(BlockState s) {
        return BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString();
    }

    @Test
    void j55TunnelLetsTheBallThroughAlongItsFacing() {
        BlockState t = place("tunnel", 0, 1, -2, NORTH);
        assertEquals(Direction.NORTH, t.getValue(FACING));
        // Facing north gives side walls at the west edge and a ceiling near the top, leaving the z
        // direction open.
        assertTrue(collision(0, 1, -2).contains(0.06, 0.5, 0.5) && collision(0, 1, -2).contains(0.5, 0.94, 0.5));
        GolfBallEntity ball = roll(-0.3);
        game.waitTicks(20);
        // The ball passes beyond z -2.2 still heading north, and neither wall-hit nor thud sounds
        // play.
        assertTrue(ball.getZ() < -2.2 && ball.getDeltaMovement().z < 0, "rolled through, z " + ball.getZ());
        assertTrue(sounds("minigolf:wall_hit").isEmpty() && sounds("minigolf:thud").isEmpty());
    }

    @Test
    void j56ArcadeCoreTooltipAndTheMinigolfBlock() {
        hold("arcade_core");
        assertEquals(List.of("tooltip: Arcade Core", "tooltip: The heart of an arcade machine."), game.tooltip(-1));
        assertEquals(net.minecraft.world.item.Rarity.UNCOMMON, game.held().getRarity());
        // isFoil means the stack shows the enchantment glint.
        assertTrue(game.held().getItem().isFoil(game.held()));
        BlockState b = place("minigolf_block", 0, 1, -2, NORTH);
        // A point near one corner is inside the collision, as expected of a full cube.
        assertTrue(b.canOcclude() && collision(0, 1, -2).contains(0.01, 0.99, 0.01), "a full cube");
    }

    @Test
    void j71OnlyTheOwnerOrAnOperatorChangesAHole() {
        place("golf_hole", 0, 1, -2, NORTH);
        GolfHoleBlockEntity hole = (GolfHoleBlockEntity) game.blockEntity(0, 1, -2);
        // The owner's name is saved with the hole's data, but the UUID is left out of the client
        // update tag.
        assertEquals("Dev", hole.saveWithoutMetadata(Game.REGISTRIES).getString("OwnerName"));
        assertFalse(hole.getUpdateTag(Game.REGISTRIES).contains("OwnerUUID"), "not synced");
        game.switchPlayer("Bob");
        hold("putter");
        game.useOn(0, 1, -2, Direction.UP, 0);
        // The other player's putter click is refused and par stays at its default of 3.
        assertEquals(3, hole.getPar());
        assertEquals(new Game.Message("Only Dev can change this", true), game.messages.get(game.messages.size() - 1));
        // Permission level 2 lets the same player raise par to 4.
        game.op(2);
        game.useOn(0, 1, -2, Direction.UP, 0);
        assertEquals(4, hole.getPar());
        // After a reload the owner is still the placer, so the other player's click is refused
        // again and par stays 4.
        game.reload();
        game.switchPlayer("Bob");
        hold("putter");
        game.useOn(0, 1, -2, Direction.UP, 0);
        assertEquals(4, ((GolfHoleBlockEntity) game.blockEntity(0, 1, -2)).getPar(), "the owner survives a reload");
    }
}
