package com.music.minigolf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.music.minigolf.block.GolfTeeBlock;
import com.music.minigolf.client.fx.FxDraw;
import com.music.minigolf.client.fx.FxSheet;
import com.music.minigolf.client.golf.GolfCamera;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.item.GolfClubItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Renders the projected ball path as a glowing arc of camera-facing quads.
 *
 * <ul>
 *   <li><b>Charging</b> &mdash; the beam grows longer as the charge is held.
 *       Its colour runs green → yellow → red, and in the perfect band it
 *       flickers yellow-white and widens.</li>
 *   <li><b>Idle aiming</b> &mdash; a dim, short preview beam is drawn while
 *       the golf camera is aiming and a golf club is in the main hand.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "minigolf", value = Dist.CLIENT)
public final class AimBeam {

    private static final float MIN_LENGTH = 1.0f;
    private static final float MAX_LENGTH = 6.0f;
    private static final float HALF_WIDTH = 0.13f;

    private AimBeam() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;

        // Two modes: charging (while using a golf club) and idle aim
        // preview (while the golf camera is aiming with a club in hand).
        boolean charging = player.isUsingItem()
                && player.getUseItem().getItem() instanceof GolfClubItem;
        // The check on !charging makes the two modes exclusive.
        boolean aimingPreview = !charging
                && GolfCamera.isAiming()
                && player.getMainHandItem().getItem() instanceof GolfClubItem;
        if (!charging && !aimingPreview) return;

        ItemStack held = charging ? player.getUseItem() : player.getMainHandItem();
        // The cast matches the check, since each mode tested this same stack's item.
        GolfClubItem club = (GolfClubItem) held.getItem();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float useTicks = charging ? player.getTicksUsingItem() + pt : 0f;
        // Full charge takes 40 ticks. At 20 ticks t = 0.5, so the charging beam is 3.5 blocks long
        // and yellow.
        float t = Mth.clamp(useTicks / GolfClubItem.MAX_CHARGE_TICKS, 0f, 1f);
        boolean perfect = charging && GolfClubItem.isPerfect(player.getTicksUsingItem());
        // Preview mode uses half power.
        float power = charging
                ? GolfClubItem.effectivePower(player.getTicksUsingItem())
                : 0.5f;

        // Horizontal look direction, used for the fallback origin.
        Vec3 look = player.getViewVector(pt);
        Vec3 flatLook = new Vec3(look.x, 0D, look.z);
        // Looking almost straight up or down leaves no usable horizontal direction, so nothing is
        // drawn.
        if (flatLook.lengthSqr() < 1.0E-6) return;
        flatLook = flatLook.normalize();

        // Beam origin: just above the ball on a nearby tee, else a nearby
        // ground ball, else a point just ahead of the player.
        Vec3 origin = shotOrigin(mc, player, flatLook).add(0D, 0.1D, 0D);

        // Simulate the flight, capped at a length that grows with charge.
        Vec3 initVel = GolfClubItem.computeLaunchVelocity(club.getClubType(), player, power);
        // The preview beam is always 2 blocks, whatever the charge.
        double maxDistance = aimingPreview ? 2.0 : Mth.lerp(t, MIN_LENGTH, MAX_LENGTH);
        List<Vec3> pts = arc(origin, initVel, maxDistance);
        if (pts.size() < 2) return;

        float gameTime = mc.level.getGameTime() + pt;
        float r, g, b;
        if (aimingPreview) {
            // Dim pulsing grey-white.
            float shade = 0.55f + 0.2f * Mth.sin(gameTime * 0.25f);
            r = shade; g = shade; b = shade + 0.1f;
        } else if (perfect) {
            // Yellow-white flicker for the perfect band.
            float flick = 0.5f + 0.5f * Mth.sin(gameTime * 1.6f);
            r = 1.0f;
            g = Mth.lerp(flick, 0.75f, 1.0f);
            b = Mth.lerp(flick, 0.15f, 0.80f);
        } else if (t < 0.5f) {
            r = t * 2f; g = 1f; b = 0.2f;       // green → yellow
        } else {
            r = 1f;
            g = 1f - (t - 0.5f) * 2f;
            b = 0.15f;                            // yellow → red
        }

        Vec3 cam = event.getCamera().getPosition();
        FxSheet sheet = FxSheet.AIM_BEAM;
        // The perfect band uses its own animation rate; otherwise it follows the charge.
        float fps = perfect ? 0.7f
                : Mth.lerp(t, 2.5f, 1.0f);
        int frame = sheet.loopFrame(gameTime, fps);
        float u0 = sheet.u0(frame);
        float u1 = sheet.u1(frame);
        // The perfect band widens the beam by 25%.
        float halfW = HALF_WIDTH * (perfect ? 1.25f : 1f);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buf = mc.renderBuffers().bufferSource();
        VertexConsumer vc = FxDraw.additive(buf, sheet);
        PoseStack.Pose pose = poseStack.last();

        // Precompute path lengths so the V coordinate spans 1 at the ball to
        // 0 at the tip.
        double total = 0D;
        double[] along = new double[pts.size()];
        for (int i = 1; i < pts.size(); i++) {
            total += pts.get(i).distanceTo(pts.get(i - 1));
            along[i] = total;
        }

        // Camera-facing strip; each segment starts on the previous segment's end edge.
        Vec3 prevSide = null;
        for (int i = 0; i < pts.size() - 1; i++) {
            Vec3 a = pts.get(i);
            Vec3 c = pts.get(i + 1);
            Vec3 delta = c.subtract(a);
            // Crossing the segment with the ray from the camera gives a side vector across both,
            // so the strip faces the viewer. It degenerates when the segment points along the view
            // ray, and that segment is then skipped.
            Vec3 side = delta.cross(c.subtract(cam));
            if (side.lengthSqr() < 1.0E-10) continue;
            side = side.normalize().scale(halfW);
            // The first drawn segment has no predecessor, so it uses its own side for both edges.
            if (prevSide == null) prevSide = side;

            // V runs from 1 at the origin to 0 at the tip. With a total of 4 blocks, a point 1
            // block along gets V = 0.75. The total is positive because arc adds only steps of
            // non-zero length and at least two points are present.
            float vA = (float) (1D - along[i] / total);
            float vC = (float) (1D - along[i + 1] / total);
            // Vertices are given relative to the camera position.
            float a0x = (float) (a.x - cam.x) - (float) prevSide.x;
            float a0y = (float) (a.y - cam.y) - (float) prevSide.y;
            float a0z = (float) (a.z - cam.z) - (float) prevSide.z;
            float a1x = (float) (c.x - cam.x) - (float) side.x;
            float a1y = (float) (c.y - cam.y) - (float) side.y;
            float a1z = (float) (c.z - cam.z) - (float) side.z;
            float b0x = (float) (c.x - cam.x) + (float) side.x;
            float b0y = (float) (c.y - cam.y) + (float) side.y;
            float b0z = (float) (c.z - cam.z) + (float) side.z;
            float b1x = (float) (a.x - cam.x) + (float) prevSide.x;
            float b1y = (float) (a.y - cam.y) + (float) prevSide.y;
            float b1z = (float) (a.z - cam.z) + (float) prevSide.z;

            FxDraw.quad4(vc, pose, new float[][] {
                    { a0x, a0y, a0z, u0, vA },
                    { a1x, a1y, a1z, u0, vC },
                    { b0x, b0y, b0z, u1, vC },
                    { b1x, b1y, b1z, u1, vA }
            }, r, g, b, 0.95f, true, 0xF000F0);
            // Each quad's start edge reuses the previous segment's side, so neighbouring quads
            // share an edge with no gaps. After a skipped segment, the last drawn side carries
            // over.
            prevSide = side;
        }
        // Flushing here draws the beam during this render stage.
        buf.endBatch();
    }

    private static List<Vec3> arc(Vec3 start, Vec3 vel, double maxLen) {
        List<Vec3> pts = new ArrayList<>();
        pts.add(start);
        Vec3 p = start;
        Vec3 v = vel;
        double travelled = 0D;
        // The 120-step limit bounds the loop if maxLen is never reached.
        for (int i = 0; i < 120 && travelled < maxLen; i++) {
            // Each tick applies gravity, then multiplies by 0.99 for drag.
            v = v.add(0, -GolfBallEntity.GRAVITY, 0).scale(GolfBallEntity.AIR_RESISTANCE);
            Vec3 next = p.add(v);
            if (next.y < start.y) {
                // Cap at the start height so the beam doesn't dip below it.
                next = new Vec3(next.x, start.y, next.z);
                // Vertical speed is zeroed so the capped path runs flat along the start height.
                v = new Vec3(v.x, 0D, v.z);
            }
            double step = next.distanceTo(p);
            // Once the capped beam has no horizontal speed left, steps shrink toward zero, so the
            // walk stops instead of piling up points.
            if (step < 1.0E-4) break;
            // The last step is shortened so the path length is exactly maxLen.
            if (travelled + step > maxLen) {
                double remain = maxLen - travelled;
                next = p.add(next.subtract(p).scale(remain / step));
                step = remain;
            }
            travelled += step;
            p = next;
            pts.add(p);
        }
        return pts;
    }

    /**
     * Where the beam originates. Prefers a nearby tee with a ball, then a
     * nearby ground ball, falling back to a point 0.3 blocks ahead of the
     * player's position.
     */
    private static Vec3 shotOrigin(Minecraft mc, LocalPlayer player, Vec3 flatLook) {
        GolfClubItem.TeeWithBall ready = GolfClubItem.findNearbyTeeWithBall(mc.level, player);
        if (ready != null) {
            // The origin is centred on the tee block in X and Z.
            return new Vec3(ready.pos().getX() + 0.5,
                    ready.pos().getY() + GolfTeeBlock.BALL_HEIGHT,
                    ready.pos().getZ() + 0.5);
        }
        GolfBallEntity ball =
                GolfClubItem.findNearbyGroundBall(mc.level, player);
        if (ball != null) {
            return ball.position();
        }
        return player.position().add(flatLook.scale(0.3));
    }
}
