/*
 * Shares jump-pad logic through game-time stamps in each entity's persistent data. tryUse gates
 * repeated use per pad name, markLaunched stamps a launch, and the fall-event listener reads that
 * stamp to cancel fall damage. jumpFeedback plays the sound and particles and sends the block
 * event that drives the client animation.
 */
package com.music.minigolf.block.arcade;

import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.init.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

/**
 * Shared jump pad helpers: per-entity cooldowns, launch feedback, and forgiving
 * fall damage for entities landing shortly after a pad launch.
 */
@EventBusSubscriber(modid = "minigolf")
public final class ArcadePadHelper {
    private static final String LAUNCHED_KEY = "minigolf_pad_launched";
    /**
     * The window is 200 ticks, 10 seconds at 20 ticks per second.
     */
    private static final int SAFE_LANDING_TICKS = 20 * 10;

    private ArcadePadHelper() {}

    /** Whether this cooldown is clear, marking it used. */
    public static boolean tryUse(LivingEntity entity, String pad, int cooldownTicks) {
        String key = "minigolf_pad_" + pad;
        long now = entity.level().getGameTime();
        CompoundTag tag = entity.getPersistentData();
        // A missing key reads as 0. With cooldown 10, a last use at tick 1000 and now at 1005, 5 <
        // 10, so the use is refused and the stamp stays unchanged.
        if (now - tag.getLong(key) < cooldownTicks) return false;
        tag.putLong(key, now);
        return true;
    }

    public static void markLaunched(LivingEntity entity) {
        entity.getPersistentData().putLong(LAUNCHED_KEY, entity.level().getGameTime());
    }

    public static void jumpFeedback(Level level, BlockPos pos, BlockState state) {
        Vec3 c = Vec3.atBottomCenterOf(pos);
        // The pitch varies randomly between 0.85 and 0.95.
        GolfFx.sound(level, c, ModSounds.JUMP_PAD, 1.0f, 0.85f + level.random.nextFloat() * 0.1f);
        GolfFx.fx(level, FxKind.JUMP_PAD, c);
        // The event reaches the pad's block entity through triggerEvent, with parameter 0.
        level.blockEvent(pos, state.getBlock(), JumpPadBlock.EVENT_JUMP, 0);
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        LivingEntity entity = event.getEntity();
        CompoundTag tag = entity.getPersistentData();
        long launched = tag.getLong(LAUNCHED_KEY);
        // A value of 0 means the entity was never launched, or its marker was already used by an
        // earlier landing.
        if (launched == 0L) return;
        if (entity.level().getGameTime() - launched < SAFE_LANDING_TICKS) {
            event.setDamageMultiplier(0.0f);
            event.setDistance(0.0f);
            // Removing the marker limits the protection to one landing. A fall outside the window
            // leaves the key in place and keeps full damage.
            tag.remove(LAUNCHED_KEY);
        }
    }
}
