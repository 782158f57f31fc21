package com.music.minigolf.client.golf;

import com.music.minigolf.block.GolfHoleBlock;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.item.GolfBallItem;
import com.music.minigolf.item.GolfClubItem;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

/**
 * Right-click a club to enter golf aim mode: the camera moves to an over-the-shoulder position behind the player.
 * {@link #compute} returns the camera position and rotation. Works from first person too (switches to third person
 * while aiming, restored when done). Stops aiming when the charged shot is released, on sneak, or when switching items.
 * <p>
 * While aiming, the mouse wheel raises or lowers the camera.
 */
@EventBusSubscriber(modid = "minigolf", value = Dist.CLIENT)
public final class GolfCamera {
    private static final double SIDE = 1.15; // Shoulder offset to the right.
    private static final double MIN_HEIGHT = -0.4;  // Lowest.
    private static final double MAX_HEIGHT = 7.0;   // Highest (birds-eye).
    private static final double HEIGHT_STEP = 0.45; // Offset per scroll step.
    private static final float PITCH_BIAS = 6f;     // Tilt the look direction slightly downwards.

    private static boolean aiming;
    private static boolean waitRelease;
    private static boolean wasCharging;
    private static boolean sneakWasDown;

    /**
     * Target, current and previous-tick height. They persist between aim sessions, so re-entering
     * keeps the last scroll height.
     */
    private static double height = 0.9, heightO = 0.9, heightTarget = 0.9;
    /**
     * Blend 0 = vanilla camera, 1 = full aim camera. blendO is the previous tick's value, for
     * interpolation.
     */
    private static float blend, blendO;
    /**
     * Non-null from entering aim until the blend-out finishes. compute also treats null as "leave
     * vanilla alone".
     */
    private static CameraType savedType;

    private GolfCamera() {
    }

    public static boolean isAiming() {
        return aiming;
    }

    private static boolean holdingClub(LocalPlayer player) {
        return player.getMainHandItem().getItem() instanceof GolfClubItem;
    }

    /**
     * Whether there is a ball to play: a teed-up or ground ball nearby, or one in the inventory.
     */
    private static boolean hasBall(Minecraft mc, Player player) {
        if (GolfClubItem.findNearbyTeeWithBall(mc.level, player) != null
                || GolfClubItem.findNearbyGroundBall(mc.level, player) != null) {
            return true;
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).getItem() instanceof GolfBallItem) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onUseKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the main-hand use key matters; offhand use passes through.
        if (!event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || mc.gameMode == null
                || !holdingClub(player) || !MiniGolfConfig.GOLF_CAMERA.get()
                || player.isSpectator()) {
            return;
        }

        if (!aiming) {
            // Enter aim mode only when there is something to hit.
            if (mc.hitResult instanceof BlockHitResult bhr
                    && bhr.getType() == HitResult.Type.BLOCK
                    && mc.level.getBlockState(bhr.getBlockPos()).getBlock() instanceof GolfHoleBlock) {
                return; // Right-clicking a hole isn't aiming; let vanilla interaction be.
            }
            if (!hasBall(mc, player)) {
                return; // No ball anywhere = no-op.
            }
            event.setCanceled(true);
            event.setSwingHand(false); // No item swing.
            aiming = true;
            waitRelease = true; // Right-click is still held; wait for release before it can strike.
            // Captured only when null, so re-entering during the fade-out keeps the original type
            // rather than saving THIRD_PERSON_BACK.
            if (savedType == null) {
                savedType = mc.options.getCameraType();
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK); // Switch to third person while aiming.
            }
            return;
        }

        // While aiming, every main-hand use press is cancelled. The item is used manually below,
        // so the right-click that entered aim mode cannot also start a shot.
        event.setCanceled(true);
        event.setSwingHand(false);
        if (waitRelease || player.isUsingItem()) {
            return;
        }
        // Starts the club's hold-to-use charge in place of the cancelled vanilla use.
        mc.gameMode.useItem(player, InteractionHand.MAIN_HAND);
    }

    /**
     * In aim mode, scrolling raises or lowers the camera.
     */
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!aiming || Minecraft.getInstance().screen != null) {
            return;
        }
        double delta = event.getScrollDeltaY();
        if (delta == 0) {
            return;
        }
        // One step per scroll event, whatever the delta size: 0.9 goes to 1.35, within -0.4..7.0.
        // Cancelling keeps the hotbar from scrolling.
        heightTarget = Mth.clamp(heightTarget + Math.signum(delta) * HEIGHT_STEP, MIN_HEIGHT, MAX_HEIGHT);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Previous values are stored before updating, so compute can interpolate between ticks.
        blendO = blend;
        heightO = height;
        // Closes 35% of the gap each tick, even when not aiming. From 0.9 toward 1.35 the next
        // tick gives 1.0575.
        height += (heightTarget - height) * 0.35;

        if (aiming) {
            boolean charging = player != null && player.isUsingItem()
                    && player.getUseItem().getItem() instanceof GolfClubItem;
            // Sneak press edge: exits aim mode, unless we're in the middle of charging.
            boolean sneak = mc.options.keyShift.isDown();
            // Press edge only; holding sneak does not exit repeatedly.
            boolean sneakPressed = sneak && !sneakWasDown;
            sneakWasDown = sneak;
            // Wait for right-click release before allowing hold-to-use.
            if (!mc.options.keyUse.isDown()) {
                // Once the key is up, later presses reach the use branch in onUseKey.
                waitRelease = false;
            }
            boolean exit = player == null || !player.isAlive()
                    || !holdingClub(player)
                    || !MiniGolfConfig.GOLF_CAMERA.get()
                    || (wasCharging && !charging)   // Charge released: the shot was taken.
                    || (sneakPressed && !charging);  // Sneak = exit aim mode (mid-charge protected by !charging).
            if (exit) {
                aiming = false;
                waitRelease = false;
            }
            // True only while still aiming, so a release exits once and a stale flag cannot end
            // the next session at once.
            wasCharging = aiming && charging;
        } else {
            wasCharging = false;
            // Tracked while not aiming too, so a sneak already held when aiming starts is not
            // taken as a press.
            sneakWasDown = mc.options.keyShift.isDown();
        }

        // Fades in over 4 ticks (0.25 per tick) and out over 5 (0.2 per tick).
        blend = Mth.clamp(blend + (aiming ? 0.25f : -0.2f), 0f, 1f);
        if (!aiming && blend <= 0f && savedType != null) {
            // Restores only if the camera is still third-person back. A mode the player picked
            // while aiming is kept; savedType is cleared either way.
            if (mc.options.getCameraType() == CameraType.THIRD_PERSON_BACK) {
                mc.options.setCameraType(savedType);
            }
            savedType = null;
        }
    }

    /**
     * Returns the aim camera {@code {x, y, z, yaw, pitch}}, or {@code null} (leave vanilla alone)
     * when not aiming. {@link #SIDE} and the height are relative to the player's look direction,
     * and the camera is pulled in front of the first solid block between it and the eye.
     */
    public static double[] compute(BlockGetter level, Entity entity, float partialTick,
                                   Vec3 vanillaPos, float vanillaYaw, float vanillaPitch) {
        float b = Mth.lerp(partialTick, blendO, blend);
        if (b <= 0f || savedType == null) {
            return null;
        }
        // Smoothstep easing of the blend.
        float k = b * b * (3f - 2f * b);

        float viewYaw = entity.getViewYRot(partialTick);
        float viewPitch = entity.getViewXRot(partialTick);
        double yawRad = viewYaw * Mth.DEG_TO_RAD;
        // Yaw 0 faces +Z. right is forward turned a quarter to the right: yaw 0 gives forward
        // (0,0,1) and right (-1,0,0).
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x);

        double h = Mth.lerp(partialTick, heightO, height);
        // Pull the camera further back as it rises.
        double clampedH = Math.max(0.0, h);
        // h 0.9 gives 3.405 blocks back, h 7 gives 6.15. Negative heights stay at 3.0.
        double back = 3.0 + clampedH * 0.45;

        // Behind the eye, offset to the right shoulder and raised by h.
        Vec3 pivot = entity.getEyePosition(partialTick);
        Vec3 wantedPos = pivot
                .subtract(forward.scale(back))
                .add(right.scale(SIDE))
                .add(0.0, h, 0.0);

        // Keep the camera out of walls.
        BlockHitResult hit = entity.level().clip(new ClipContext(pivot, wantedPos,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
        if (hit.getType() == HitResult.Type.BLOCK) {
            // Backs 0.25 blocks from the hit toward the eye, so the camera plane does not clip
            // into the block.
            Vec3 pull = wantedPos.subtract(pivot).normalize().scale(0.25);
            wantedPos = hit.getLocation().subtract(pull);
        }

        // Look at a point ahead along the view direction, with a fixed downward bias (PITCH_BIAS).
        Vec3 target = pivot.add(entity.getViewVector(partialTick).scale(20.0));
        Vec3 dir = target.subtract(wantedPos);
        // Same angle convention as entity yaw. Pitch is positive when looking down; the bias is
        // added before clamping to -60..85.
        float yaw = (float) (Mth.atan2(-dir.x, dir.z) * Mth.RAD_TO_DEG);
        float pitch = Mth.clamp((float) -(Mth.atan2(dir.y,
                Math.sqrt(dir.x * dir.x + dir.z * dir.z)) * Mth.RAD_TO_DEG) + PITCH_BIAS, -60f, 85f);

        // Blend from the appropriate source: from first person = eye position/view direction,
        // from third person = the vanilla camera.
        boolean fromFirst = savedType.isFirstPerson();
        Vec3 basePos = fromFirst ? pivot : vanillaPos;
        float baseYaw = fromFirst ? viewYaw : vanillaYaw;
        float basePitch = fromFirst ? viewPitch : vanillaPitch;
        Vec3 pos = basePos.lerp(wantedPos, k);
        return new double[]{
                pos.x, pos.y, pos.z,
                baseYaw + Mth.wrapDegrees(yaw - baseYaw) * k,
                Mth.lerp(k, basePitch, pitch)
        };
    }
}
