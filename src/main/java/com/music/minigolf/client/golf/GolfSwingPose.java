package com.music.minigolf.client.golf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.music.minigolf.item.GolfClubItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/**
 * Custom swing pose for the {@link ClubArmPose#GOLF_SWING} model. {@code swingValue} is in [-1,1], negative = backswing,
 * positive = downswing/follow-through. After a swing: downswing, hold the follow-through, then return to rest
 * (21 ticks in total). Plays once, not a loop.
 */
public final class GolfSwingPose {
    /**
     * Downswing 5 + hold 10 + recover 6 = 21 ticks after the swing starts.
     */
    private static final float DOWNSWING_TICKS = 5;   // Top of backswing -> follow-through.
    private static final float HOLD_TICKS = 10;       // Hold follow-through.
    private static final float RECOVER_TICKS = 6;    // Follow-through -> rest.

    private GolfSwingPose() {
    }

    /**
     * Current swing value (-1 = top of backswing, 1 = follow-through, 0 = rest), or {@code null} if not swinging.
     */
    public static Float swingValue(LivingEntity entity, float partialTick) {
        // Holding use with the club: wind up toward the top of the backswing.
        if (entity.isUsingItem() && entity.getUseItem().getItem() instanceof GolfClubItem) {
            // Same 40-tick span as the smash charge. Ease-out cubic: p 0.5 gives 0.875, so the
            // club rises fast, then slows.
            float p = Mth.clamp((entity.getTicksUsingItem() + partialTick) / GolfClubItem.MAX_CHARGE_TICKS, 0f, 1f);
            float eased = 1f - (1f - p) * (1f - p) * (1f - p);
            return -eased;
        }

        // Charging a left-click smash: same wind-up, growing with charge time.
        Float smash = smashCharge(entity, partialTick);
        if (smash != null) {
            float p = smash;
            return -(1f - (1f - p) * (1f - p) * (1f - p));
        }

        SwingTracker.Swing swing = SwingTracker.get(entity.getId());
        if (swing == null || entity.level() == null) {
            return null;
        }
        float t = (entity.level().getGameTime() - swing.startTick()) + partialTick;
        // A charge of 0.5 starts the downswing from -0.5 rather than the full top of -1.
        float top = -Mth.clamp(swing.charge(), 0f, 1f); // Backswing height scales with the charge.

        if (t < 0) {
            return top; // Swing starts later than this frame: hold at the top.
        }
        if (t < DOWNSWING_TICKS) {
            float k = t / DOWNSWING_TICKS;
            // k squared starts slowly: halfway (t 2.5) from top -1 gives -0.5, only a quarter of
            // the way to 1.
            return Mth.lerp(k * k, top, 1f); // Downswing: accelerates.
        }
        t -= DOWNSWING_TICKS;
        if (t < HOLD_TICKS) {
            return 1f; // Hold follow-through.
        }
        t -= HOLD_TICKS;
        if (t < RECOVER_TICKS) {
            float k = t / RECOVER_TICKS;
            return Mth.lerp(k * k * (3f - 2f * k), 1f, 0f); // Smoothstep back to rest, exactly 0 when done.
        }
        // The entry is removed once recovery ends, so each swing plays once. This happens during
        // the pose query.
        SwingTracker.remove(entity.getId());
        return null; // recovery done; back to vanilla.
    }

    /**
     * Smash charge progress 0..1: for the local player, the controller's live progress; for other players,
     * time since {@link SwingTracker#chargingSince}; {@code null} when not charging.
     */
    private static Float smashCharge(LivingEntity entity, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        if (entity == mc.player) {
            return ClubSmashController.isCharging() ? ClubSmashController.progress(partialTick) : null;
        }
        Long since = SwingTracker.chargingSince(entity.getId());
        if (since == null || entity.level() == null) {
            return null;
        }
        // Same 40-tick scale as ClubSmashController, so remote charges rise at the local rate.
        return Mth.clamp((entity.level().getGameTime() - since + partialTick) / 40f, 0f, 1f);
    }

    public static float partialTick() {
        return Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
    }

    /**
     * Poses the third-person model: the body twists with the swing and both arms hold the club together,
     * rising with the swing amount.
     */
    public static void applyThirdPerson(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        Float value = swingValue(entity, partialTick());
        if (value == null) {
            return;
        }
        float s = value;
        // Mirrors twist and arm angles for a left-handed main arm.
        float side = arm == HumanoidArm.RIGHT ? 1f : -1f;
        float a = Math.abs(s);

        // Twist the body with the swing.
        float twist = -0.85f * s * side;
        model.body.yRot = twist;

        // Arms rise with the swing amount; the ^1.15 shapes the curve.
        float raise = -0.35f - 2.05f * (float) Math.pow(a, 1.15);
        float converge = 0.34f * Mth.cos(raise);      // Arms angle in toward each other.
        float yConverge = 0.35f * Math.abs(Mth.sin(raise)); // Grows as the arms rise.
        ModelPart right = model.rightArm;
        ModelPart left = model.leftArm;

        right.xRot = raise;
        left.xRot = raise;
        right.zRot = -converge;
        left.zRot = converge;
        // Both arms turn with the body and angle in toward each other.
        right.yRot = twist - yConverge;
        left.yRot = twist + yConverge;

        // Move the shoulder pivots around with the body's turn so the arms stay attached.
        right.z = Mth.sin(twist) * 5f;
        right.x = -Mth.cos(twist) * 5f;
        left.z = -Mth.sin(twist) * 5f;
        left.x = Mth.cos(twist) * 5f;

        // Widen the stance slightly.
        model.rightLeg.zRot += 0.09f;
        model.leftLeg.zRot -= 0.09f;
        // Look down toward the ball, less so the further the swing goes.
        model.head.xRot = Mth.lerp(0.5f * (1f - a), model.head.xRot, 0.6f);
    }

    /**
     * Positions the held club in first person: it rolls with the swing and tilts back less as the swing goes further.
     */
    public static void applyFirstPerson(PoseStack poseStack, LivingEntity entity, HumanoidArm arm,
                                        float partialTick, float equipProcess) {
        Float value = swingValue(entity, partialTick);
        float s = value == null ? 0f : value;
        float side = arm == HumanoidArm.RIGHT ? 1f : -1f;
        // equipProcess lowers the club by up to 0.6 while it is equipped.
        poseStack.translate(side * 0.4f, -0.4f + equipProcess * -0.6f, -0.62f);
        // Rolls up to 95 degrees, opposite ways for backswing and follow-through.
        poseStack.mulPose(Axis.ZP.rotationDegrees(-s * 95f * side));
        // 70 degrees of tilt at rest, down to 40 at either end of the swing.
        poseStack.mulPose(Axis.XP.rotationDegrees(70f - Math.abs(s) * 30f));
        poseStack.mulPose(Axis.YP.rotationDegrees(side * 70f));
        poseStack.translate(0f, -0.39374998f, 0f);
    }
}
