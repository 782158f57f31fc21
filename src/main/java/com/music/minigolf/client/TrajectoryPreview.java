/*
 * While a creative-mode player is charging a golf club, predicts where a struck ball would bounce,
 * hit walls and come to rest, and draws markers at those points. Each client tick, onClientTick
 * picks a start point and gets a launch velocity from GolfClubItem. It then runs simulate and
 * stores the resulting marker list in the static markers field. Every frame after particles,
 * onRenderLevel reads that list and draws circles and crosses as line segments, tinted by red and
 * green, which updateColor sets from charge progress. Whenever a precondition fails, markers is
 * reset to an empty list, so nothing is drawn.
 */
package com.music.minigolf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.item.GolfClubItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "minigolf", value = Dist.CLIENT)
public class TrajectoryPreview {
    /**
     * Caps the simulation length; if the ball is still moving after 240 steps, a REST marker is
     * placed at its last position anyway.
     */
    private static final int MAX_SIM_TICKS = 240;
    /**
     * Each segment adds two vertices, so one circle costs 40 vertices.
     */
    private static final int CIRCLE_SEGMENTS = 20;

    // Markers for where the ball interacts with things
    private record Marker(Vec3 pos, MarkerType type, Direction.Axis wallAxis) {}

    private enum MarkerType {
        BOUNCE,  // circle on ground
        WALL,    // cross on wall
        REST     // circle where ball stops
    }

    /**
     * Written by the tick handler and read by the render handler. It is replaced as a whole list
     * rather than edited, and the render handler returns early when it is empty.
     */
    private static List<Marker> markers = List.of();

    // Current color (smooth green->red as power builds)
    private static float red = 0f;
    /**
     * Set by updateColor on each tick and read by every draw method; blue is fixed at 0.1 and
     * alpha at 1. These start values give pure green.
     */
    private static float green = 1f;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;

        if (player == null || mc.level == null) { markers = List.of(); return; }
        if (!player.isCreative()) { markers = List.of(); return; } // creative only!

        // Only show when charging up with a golf club
        if (!player.isUsingItem()) { markers = List.of(); return; }
        ItemStack used = player.getUseItem();
        if (!(used.getItem() instanceof GolfClubItem club)) { markers = List.of(); return; }

        // A non-positive use count means charging has not really begun, so no preview is shown.
        int ticks = player.getTicksUsingItem();
        if (ticks <= 0) { markers = List.of(); return; }

        // Calculate power
        float power = ticks / (float) GolfClubItem.MAX_CHARGE_TICKS;
        // The clamped ratio only drives the colour; the launch speed comes from calculatePower
        // instead. For example, a use count of 1.5 times MAX_CHARGE_TICKS gives power 1.5, which
        // clamps to 1, which is full red.
        float finalPower = Math.min(power, 1f);
        float calculatedPower = GolfClubItem.calculatePower(ticks);

        // Update color progress
        updateColor(finalPower);

        // Figure out where ball starts
        Vec3 look = player.getLookAngle();
        // The look direction is flattened to the horizontal plane. It is used only to nudge the
        // start point a little ahead of the ball in the facing direction.
        Vec3 fwd = new Vec3(look.x, 0, look.z).normalize();
        Vec3 start;

        var teeData = GolfClubItem.findNearbyTeeWithBall(mc.level, player);
        if (teeData != null) {
            // The start is the block centre, raised half a block and moved 0.3 forward. For a tee
            // at (10, 64, -3) with the player facing +X, that gives (10.8, 64.5, -2.5).
            start = new Vec3(
                teeData.pos().getX() + 0.5 + fwd.x * 0.3,
                teeData.pos().getY() + 0.5,
                teeData.pos().getZ() + 0.5 + fwd.z * 0.3
            );
        } else {
            GolfBallEntity nearBall = GolfClubItem.findNearbyGroundBall(mc.level, player);
            if (nearBall != null) {
                start = new Vec3(
                    nearBall.getX() + fwd.x * 0.2,
                    nearBall.getY() + 0.1,
                    nearBall.getZ() + fwd.z * 0.2
                );
            } else {
                // With neither a tee nor a nearby ball, the preview starts 0.1 above the player's
                // feet.
                start = new Vec3(player.getX(), player.getY() + 0.1, player.getZ());
            }
        }

        // Calculate launch velocity using shared method
        Vec3 velocity = GolfClubItem.computeLaunchVelocity(club.getClubType(), player, calculatedPower);

        // The new list replaces the old one in a single assignment.
        markers = simulate(mc, player, start, velocity);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draw after particles
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (markers.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        Vec3 camPos = event.getCamera().getPosition();

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Shifting by minus the camera position lets the draw methods pass plain world
        // coordinates.
        poseStack.translate(-camPos.x, -camPos.y, -camPos.z);

        PoseStack.Pose pose = poseStack.last();
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        // The lines render type joins each consecutive pair of vertices into a segment, which is
        // why every draw method emits vertices in pairs.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lines());

        // Draw all markers
        for (Marker m : markers) {
            switch (m.type()) {
                case BOUNCE -> drawGroundCircle(consumer, pose, m.pos(), 0.2f);
                case WALL -> drawWallCross(consumer, pose, m.pos(), m.wallAxis());
                // The rest point is marked with a larger circle plus a cross, so it stands apart
                // from a bounce circle.
                case REST -> {
                    drawGroundCircle(consumer, pose, m.pos(), 0.3f);
                    drawGroundCross(consumer, pose, m.pos(), 0.3f);
                }
            }
        }

        // The lines batch is flushed while the translated pose is still on the stack, before it is
        // popped.
        bufferSource.endBatch(RenderType.lines());
        poseStack.popPose();
    }

    // Draws a horizontal circle at y level
    private static void drawGroundCircle(VertexConsumer c, PoseStack.Pose p, Vec3 pos, float r) {
        float y = (float) pos.y + 0.02f;

        for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
            double a1 = 2 * Math.PI * i / CIRCLE_SEGMENTS;
            double a2 = 2 * Math.PI * (i + 1) / CIRCLE_SEGMENTS;
            float x1 = (float)(pos.x + Math.cos(a1) * r);
            float z1 = (float)(pos.z + Math.sin(a1) * r);
            float x2 = (float)(pos.x + Math.cos(a2) * r);
            float z2 = (float)(pos.z + Math.sin(a2) * r);

            // For line rendering, the normal carries the segment's direction, so each chord uses
            // its own unit direction vector.
            Vec3 n = new Vec3(x2 - x1, 0, z2 - z1).normalize();
            c.addVertex(p, x1, y, z1).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n.x, 0, (float)n.z);
            c.addVertex(p, x2, y, z2).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n.x, 0, (float)n.z);
        }
    }

    // Cross on the ground
    private static void drawGroundCross(VertexConsumer c, PoseStack.Pose p, Vec3 pos, float s) {
        float x = (float)pos.x;
        float y = (float)pos.y + 0.02f;
        float z = (float)pos.z;

        // X direction
        c.addVertex(p, x - s, y, z).setColor(red, green, 0.1f, 1f).setNormal(p, 1, 0, 0);
        c.addVertex(p, x + s, y, z).setColor(red, green, 0.1f, 1f).setNormal(p, 1, 0, 0);
        // Z direction
        c.addVertex(p, x, y, z - s).setColor(red, green, 0.1f, 1f).setNormal(p, 0, 0, 1);
        c.addVertex(p, x, y, z + s).setColor(red, green, 0.1f, 1f).setNormal(p, 0, 0, 1);
    }

    // X on a wall
    private static void drawWallCross(VertexConsumer c, PoseStack.Pose p, Vec3 pos, Direction.Axis axis) {
        float s = 0.15f;
        float x = (float)pos.x, y = (float)pos.y, z = (float)pos.z;

        // An X-axis face lies in the YZ plane, so the cross keeps x fixed and draws two diagonals
        // across y and z; the other branch keeps z fixed.
        if (axis == Direction.Axis.X) {
            // Wall is on YZ plane
            Vec3 n1 = new Vec3(0, 1, 1).normalize();
            Vec3 n2 = new Vec3(0, 1, -1).normalize();
            c.addVertex(p, x, y - s, z - s).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n1.x, (float)n1.y, (float)n1.z);
            c.addVertex(p, x, y + s, z + s).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n1.x, (float)n1.y, (float)n1.z);
            c.addVertex(p, x, y - s, z + s).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n2.x, (float)n2.y, (float)n2.z);
            c.addVertex(p, x, y + s, z - s).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n2.x, (float)n2.y, (float)n2.z);
        } else {
            // Wall is on XY plane
            Vec3 n1 = new Vec3(1, 1, 0).normalize();
            Vec3 n2 = new Vec3(-1, 1, 0).normalize();
            c.addVertex(p, x - s, y - s, z).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n1.x, (float)n1.y, (float)n1.z);
            c.addVertex(p, x + s, y + s, z).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n1.x, (float)n1.y, (float)n1.z);
            c.addVertex(p, x + s, y - s, z).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n2.x, (float)n2.y, (float)n2.z);
            c.addVertex(p, x - s, y + s, z).setColor(red, green, 0.1f, 1f).setNormal(p, (float)n2.x, (float)n2.y, (float)n2.z);
        }
    }

    // Simulates ball physics step by step
    private static List<Marker> simulate(Minecraft mc, LocalPlayer player, Vec3 start, Vec3 vel) {
        // Steps the ball with the same gravity and air-resistance constants as GolfBallEntity. Ray
        // clips against block colliders decide where it lands, bounces off walls, or stops.
        List<Marker> res = new ArrayList<>();
        Vec3 pos = start;
        Vec3 v = vel;
        boolean onGround = false;

        // Config values are read once per simulation, so a change takes effect on the next tick.
        double bounceDecay = MiniGolfConfig.BALL_BOUNCE.get();
        double friction = MiniGolfConfig.BALL_FRICTION.get();

        for (int tick = 0; tick < MAX_SIM_TICKS; tick++) {
            // Gravity
            if (!onGround) {
                // Gravity is skipped while rolling, because vertical speed is held at zero on the
                // ground.
                v = v.add(0, -GolfBallEntity.GRAVITY, 0);
            }

            // Air resistance
            v = v.scale(GolfBallEntity.AIR_RESISTANCE);

            // Ground friction
            if (onGround) {
                // Rolling zeroes vertical speed and applies friction each step. Once horizontal
                // speed falls below 0.01, the ball counts as stopped and the result is returned.
                v = new Vec3(v.x * friction, 0, v.z * friction);
                if (v.horizontalDistance() < 0.01) {
                    res.add(new Marker(pos, MarkerType.REST, null));
                    return res;
                }
            }

            // One step moves the ball by its whole velocity, and the clip checks that segment for
            // a block.
            Vec3 pathEnd = pos.add(v);

            // Check collision
            BlockHitResult hit = mc.level.clip(new ClipContext(
                pos, pathEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
            ));

            if (hit.getType() == HitResult.Type.BLOCK) {
                Direction face = hit.getDirection();
                Vec3 hitPos = hit.getLocation();

                if (face == Direction.UP && v.y < 0) {
                    // Ground hit
                    double groundY = hitPos.y;
                    // For example, with v.y = -0.2 and a bounce factor of 0.5, bounceVel is 0.1.
                    // That is above 0.015, so the ball bounces and keeps 0.8 of its horizontal
                    // speed. With v.y = -0.02, bounceVel is 0.01, so the ball settles and starts
                    // rolling.
                    double bounceVel = -v.y * bounceDecay;

                    if (bounceVel > 0.015) {
                        res.add(new Marker(new Vec3(hitPos.x, groundY, hitPos.z), MarkerType.BOUNCE, null));
                        v = new Vec3(v.x * 0.8, bounceVel, v.z * 0.8);
                        // The ball keeps the full horizontal step but sits 0.001 above the hit
                        // surface, so the next clip starts clear of that block.
                        pos = new Vec3(pathEnd.x, groundY + 0.001, pathEnd.z);
                        onGround = false;
                    } else {
                        v = new Vec3(v.x, 0, v.z);
                        pos = new Vec3(pathEnd.x, groundY + 0.001, pathEnd.z);
                        onGround = true;
                    }

                } else if (!face.getAxis().isHorizontal()) {
                    // Any other vertical face hit ends the simulation
                    res.add(new Marker(hit.getLocation(), MarkerType.WALL, Direction.Axis.X));
                    // This branch is reached for a Y-axis face that is not a landing: the DOWN
                    // face, or the UP face while v.y is not negative. The marker is drawn with the
                    // X-axis cross.
                    return res;

                } else {
                    // Wall hit
                    res.add(new Marker(hitPos, MarkerType.WALL, face.getAxis()));
                    // The velocity component across the wall is reversed and scaled by bounceDecay
                    // times 0.7, and the ball is placed 0.05 out from the hit along the face
                    // direction. For example, an EAST face hit at x = 5.0 with v.x = -0.3 and
                    // bounce 0.5 gives v.x = 0.105 and x = 5.05.
                    if (face.getAxis() == Direction.Axis.X) {
                        v = new Vec3(-v.x * bounceDecay * 0.7, v.y, v.z);
                        pos = new Vec3(hitPos.x + face.getStepX() * 0.05, pathEnd.y, pathEnd.z);
                    } else {
                        v = new Vec3(v.x, v.y, -v.z * bounceDecay * 0.7);
                        pos = new Vec3(pathEnd.x, pathEnd.y, hitPos.z + face.getStepZ() * 0.05);
                    }
                }
            } else {
                pos = pathEnd;
                // While rolling, a short downward probe from 0.1 above to 0.2 below checks for
                // support. If it finds no block, the ball has run off an edge and gravity resumes.
                if (onGround) {
                    BlockHitResult ground = mc.level.clip(new ClipContext(
                        pos.add(0, 0.1, 0), pos.add(0, -0.2, 0),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
                    ));
                    if (ground.getType() != HitResult.Type.BLOCK) onGround = false;
                }
            }
        }

        // The step budget ran out before the ball stopped.
        res.add(new Marker(pos, MarkerType.REST, null));
        return res;
    }

    // Smooth color transition green -> yellow -> red
    private static void updateColor(float power) {
        // 0.0-0.5 = green to yellow, 0.5-1.0 = yellow to red
        if (power < 0.5f) {
            // From 0 to 0.5, red rises while green stays at 1; from 0.5 to 1, green falls. For
            // example, power 0.25 gives red 0.5, green 1, and power 0.75 gives red 1, green 0.5.
            green = 1f;
            red = power * 2f;
        } else {
            red = 1f;
            green = 1f - (power - 0.5f) * 2f;
        }
    }
}
