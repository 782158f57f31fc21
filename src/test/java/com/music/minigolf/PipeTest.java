/*
 * Covers pipe placement, which joins each new pipe to its pipe neighbours and updates their sides,
 * and PipeBlock.route, which walks connected pipes from an entry block to a free exit. The helpers
 * write pipe states directly and read back which sides are connected. Ball tests lay out a run,
 * roll or drop a ball in and wait for the pipe_in and pipe_out sounds before checking where and
 * how fast the ball leaves.
 */
package com.music.minigolf;

import static org.junit.jupiter.api.Assertions.*;

import com.music.minigolf.block.obstacle.PipeBlock;
import com.music.minigolf.entity.GolfBallEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J48-J49: pipes joining up when placed, and carrying the ball through a run. */
class PipeTest extends BallCourse {

    private static void pipe(int x, int y, int z, Direction... sides) {
        StringBuilder s = new StringBuilder("pipe[");
        // Builds a state such as "pipe[north=true,south=true,]" for the listed sides.
        for (Direction d : sides) s.append(d.getName()).append("=true,");
        put(x, y, z, s.append(']').toString());
    }

    private static String sides(BlockState s) {
        StringBuilder b = new StringBuilder();
        // Letters come out in Direction.values() order, down, up, north, south, west, east, so
        // south plus east reads "se".
        for (Direction d : Direction.values()) if (s.getValue(PipeBlock.PROPS.get(d))) b.append(d.getName().charAt(0));
        return b.toString();
    }

    @Test
    void j49_placedPipesJoinTheirNeighboursAndOpenTheirEnds() {
        game.give("minigolf:pipe", 4);
        int[][] at = {{0, -3}, {0, -4}, {0, -5}, {1, -5}};
        for (int[] p : at) game.place(p[0], 1, p[1], Direction.UP);
        // Each placement updates the pipes already there, so the first pipe, placed alone, ends up
        // joined only to the north.
        String[] joined = {"n", "ns", "se", "w"};
        for (int i = 0; i < at.length; i++) {
            assertEquals(joined[i], sides(game.block(at[i][0], 1, at[i][1])));
            assertEquals(joined[i], sides(game.clientBlock(at[i][0], 1, at[i][1])));
        }
        // The opening is the free end facing away from the run's only connection.
        assertEquals(Direction.SOUTH, PipeBlock.opening(game.block(0, 1, -3)));
        assertEquals(Direction.EAST, PipeBlock.opening(game.block(1, 1, -5)));
        assertNull(PipeBlock.opening(game.block(0, 1, -4)));
        AABB end = game.block(0, 1, -3).getShape(game.level, new BlockPos(0, 1, -3)).bounds();
        // The end pipe's bounds widen to 2/16..14/16, while the middle pipe's stay 0.25..0.75.
        assertEquals(new AABB(2 / 16.0, 2 / 16.0, 0, 14 / 16.0, 14 / 16.0, 1), end, "arms both ways and a flared mouth");
        AABB middle = game.block(0, 1, -4).getShape(game.level, new BlockPos(0, 1, -4)).bounds();
        assertEquals(new AABB(0.25, 0.25, 0, 0.75, 0.75, 1), middle);
        game.breakBlock(new BlockPos(0, 1, -4));
        // Breaking the middle pipe disconnects the south end pipe from its only neighbour.
        assertEquals("", sides(game.block(0, 1, -3)), "left on its own");
        assertNull(PipeBlock.opening(game.block(0, 1, -3)), "an isolated pipe has no opening");
    }

    @Test
    void j48_ballRollsInOneEndAndOutTheOtherAtItsClampedSpeed() {
        // Each run holds the starting z, the entry speed and the expected exit speed: 0.5 keeps
        // 0.5, 0.2 is raised to 0.35 and 1.5 is lowered to 1.1.
        double[][] runs = {{-1.5, 0.5, 0.5}, {-1.5, 0.2, 0.35}, {-0.5, 1.5, 1.1}};
        for (double[] run : runs) {
            game.newWorld();
            pipe(0, 1, -3, Direction.NORTH);
            pipe(0, 1, -4, Direction.NORTH, Direction.SOUTH);
            pipe(0, 1, -5, Direction.SOUTH, Direction.EAST);
            pipe(1, 1, -5, Direction.WEST);
            GolfBallEntity ball = ball(0.5, 1, run[0], 0, 0, -run[1]);
            until(() -> heard("pipe_in") > 0, 10, "entry");
            until(() -> heard("pipe_out") > 0, 20, "exit");
            // The ball leaves 0.62 east of the last pipe's centre at height 1.02, always at the
            // same point whatever the entry speed.
            assertVec(new Vec3(1.5 + 0.62, 1.02, -4.5), ball.position(), 1e-9);
            assertVec(new Vec3(run[2], 0, 0), ball.getDeltaMovement(), 1e-9);
        }
    }

    @Test
    void ballDroppedOntoAnUpMouthIsThrownUpOutOfTheOtherEnd() {
        pipe(0, 1, -3, Direction.NORTH);
        pipe(0, 1, -4, Direction.SOUTH, Direction.UP);
        pipe(0, 2, -4, Direction.DOWN);
        // This pair forms a second run whose top end opens upward and whose bottom end opens
        // downward.
        pipe(3, 1, -3, Direction.DOWN);
        pipe(3, 0, -3, Direction.UP);
        GolfBallEntity ball = ball(3.5, 2.5, -2.5, 0, 0, 0);
        until(() -> heard("pipe_in") > 0, 10, "entry from above");
        until(() -> heard("pipe_out") > 0, 20, "exit");
        assertVec(new Vec3(0, -0.2, 0), ball.getDeltaMovement(), 1e-9);
        // A ball dropped into the upper mouth comes out below the lower pipe, falling at 0.2.
        assertVec(new Vec3(3.5, -0.45, -2.5), ball.position(), 1e-9);
        game.newWorld();
        pipe(0, 1, -3, Direction.NORTH);
        pipe(0, 1, -4, Direction.SOUTH, Direction.UP);
        pipe(0, 2, -4, Direction.DOWN);
        GolfBallEntity up = ball(0.5, 1, -1.5, 0, 0, -0.5);
        until(() -> heard("pipe_out") > 0, 20, "geyser");
        Vec3 v = up.getDeltaMovement();
        assertEquals(0.09, v.horizontalDistance(), 1e-9);
        // Rising out of an up mouth gives 0.35 plus 0.4 times the entry speed: 0.35 + 0.4·0.5 =
        // 0.55.
        assertEquals(0.35 + 0.4 * 0.5, v.y, 1e-9);
    }

    @Test
    void routeFollowsTheRunAndTakesTheFirstFreeSideAtAJunction() {
        pipe(0, 1, -3, Direction.NORTH);
        pipe(0, 1, -4, Direction.SOUTH, Direction.NORTH, Direction.EAST, Direction.UP);
        pipe(0, 2, -4, Direction.DOWN);
        pipe(0, 1, -5, Direction.SOUTH);
        pipe(1, 1, -4, Direction.WEST);
        PipeBlock.Route r = PipeBlock.route(game.level, new BlockPos(0, 1, -3), 0.1);
        // The route points are block centres raised by 0.4, ending at the exit block.
        assertEquals(List.of(new Vec3(0.5, 1.4, -2.5), new Vec3(0.5, 1.4, -3.5), new Vec3(0.5, 2.4, -3.5)), r.points());
        assertEquals(Direction.UP, r.exit(), "UP comes before NORTH and EAST");
        assertEquals(new BlockPos(0, 2, -4), r.exitPos());
    }

    @Test
    void noRouteFromALonePipeIntoALoopOrAlongAnOverlongRun() {
        pipe(0, 1, -3);
        assertNull(PipeBlock.route(game.level, new BlockPos(0, 1, -3), 0.1), "isolated: a dead end at the entry");
        pipe(4, 1, -2, Direction.NORTH);
        pipe(4, 1, -3, Direction.SOUTH, Direction.NORTH, Direction.EAST);
        pipe(4, 1, -4, Direction.SOUTH, Direction.EAST);
        pipe(5, 1, -4, Direction.WEST, Direction.SOUTH);
        pipe(5, 1, -3, Direction.NORTH, Direction.WEST);
        // The run leads into a loop, so the far end has two connections and there is no single way
        // out.
        assertNull(PipeBlock.route(game.level, new BlockPos(4, 1, -2), 0.1), "the loop's far end has two connections");
        ball(4.5, 1, 0.5, 0, 0, -0.4);
        game.waitTicks(10);
        assertEquals(0, heard("pipe_in"), "the ball does not go in");
        // Stacks 258 pipes from y 3 to y 260, longer than the 256-block limit on a run.
        for (int y = 3; y < 3 + 258; y++) pipe(-6, y, 6, y == 3 ? new Direction[]{Direction.UP} : new Direction[]{Direction.DOWN, Direction.UP});
        assertNull(PipeBlock.route(game.level, new BlockPos(-6, 3, 6), 0.1), "runs past 256 blocks");
    }
}
