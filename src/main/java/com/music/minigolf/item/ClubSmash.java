package com.music.minigolf.item;

import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.init.ModSounds;
import com.music.minigolf.network.ClubSmashPackets;
import com.music.minigolf.network.ClubSwingPacket;

import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Melee "smash" with a golf club, resolved on the server.
 *
 * <p>Smash strength is the charge. At or above the launch threshold (and off
 * cooldown) the targets are launched in an arc; below it they get a short
 * nudge and a brief slowdown.
 */
public final class ClubSmash {
    private ClubSmash() {}

    /** Broadcasts the charge state to trackers; charging only starts with a golf club in hand. */
    public static void onChargeChanged(ServerPlayer player, boolean charging) {
        // Only starting a charge needs a club in hand. A stop is always sent, so watchers never
        // keep showing a charge after the club is swapped out.
        if (charging && !(player.getMainHandItem().getItem() instanceof GolfClubItem)) return;
        PacketDistributor.sendToPlayersTrackingEntity(player,
                new ClubSmashPackets.ChargeState(player.getId(), charging));
    }

    private static final String LAUNCH_KEY = "minigolf_last_launch";
    private static final double REACH = 3.2;
    private static final int MAX_TARGETS = 3;

    /** Charge needed before the smash launches instead of nudges. */
    public static final float LAUNCH_THRESHOLD = 0.35f;

    /** Putter nudges, irons WHACK. */
    private static double clubPower(GolfClubItem.ClubType t) {
        return switch (t) {
            case PUTTER -> 1.0;
            case IRON -> 1.5;
            case WEDGE -> 1.4;
            case SAND_WEDGE -> 1.3;
            case DRIVER -> MiniGolfConfig.DRIVER_LAUNCH_POWER.get();
        };
    }

    /**
     * Charge drives volume, pitch and speed. At charge 1 the swing sound plays at volume 1.0 and
     * pitch 1.2.
     */
    public static void perform(ServerPlayer player, float charge) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof GolfClubItem club)) return;
        ServerLevel level = player.serverLevel();

        // End the charge for everyone watching and broadcast the swing.
        PacketDistributor.sendToPlayersTrackingEntity(player,
                new ClubSmashPackets.ChargeState(player.getId(), false));
        // Unlike the charge-state packet, the swing packet also goes to the swinging player.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new ClubSwingPacket(player.getId(), charge, false));
        // The swing sound plays before any aim or target check, so a miss is still heard.
        GolfFx.sound(level, player.position().add(0, 1, 0), ModSounds.CLUB_SWING,
                0.4f + charge * 0.6f, 0.8f + charge * 0.4f);

        // Aim along the horizontal facing only.
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves no horizontal direction to normalise, so the swing
        // hits nothing.
        if (flat.lengthSqr() < 1.0E-6) return;
        Vec3 dir = flat.normalize();

        // Reach is measured from the player's position, and the box extends 2 blocks up and down.
        Vec3 origin = player.position();
        AABB box = new AABB(origin, origin).inflate(REACH, 2, REACH);
        // The square box also catches its corners; inFront trims that to a circle. Nearest targets
        // come first, capped at MAX_TARGETS.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !e.isSpectator()
                        && canHit(player, e) && inFront(origin, dir, e)).stream()
                .sorted(Comparator.comparingDouble(e -> e.distanceToSqr(player)))
                .limit(MAX_TARGETS).toList();
        if (targets.isEmpty()) return;

        // A missing key reads as 0, so the first launch needs game time to be at least the
        // cooldown. The stamp is only written when something was actually hit. Nudges ignore the
        // cooldown.
        long now = level.getGameTime();
        CompoundTag data = player.getPersistentData();
        boolean launch = charge >= LAUNCH_THRESHOLD
                && now - data.getLong(LAUNCH_KEY) >= MiniGolfConfig.DRIVER_LAUNCH_COOLDOWN.get();
        if (launch) data.putLong(LAUNCH_KEY, now);

        // Launch speed scales with charge and club; the loft comes from the club's launch angle.
        double speed = 0.35 + charge * clubPower(club.getClubType());
        // The angle is floored at 0.25 and scaled by pi/2.5. A value of 0.25 gives pi/10, about 18
        // degrees; 1.0 gives about 72 degrees. A putter at charge 1 gives speed 0.35 + 1.0 = 1.35.
        double angle = Math.max(0.25, club.getClubType().getLaunchAngle()) * Math.PI / 2.5;

        for (LivingEntity target : targets) {
            Vec3 head = target.position().add(0, target.getBbHeight() + 0.8, 0);
            if (launch) {
                // Split the launch speed into horizontal and vertical parts.
                double h = speed * Math.cos(angle);
                // The 0.35 base lifts even flat launches. With speed 1.35 at 18 degrees, h is
                // about 1.28 and v is about 0.77.
                double v = 0.35 + speed * Math.sin(angle);
                // A launch replaces the current velocity, while a nudge adds to it.
                target.setDeltaMovement(dir.x * h, v, dir.z * h);
                target.hurtMarked = true; // ships a velocity packet
                target.hasImpulse = true;
                GolfFx.sound(level, target.position(), ModSounds.CLUB_HIT_POWER, 1f, 0.9f);
                GolfFx.sound(level, target.position(), ModSounds.PLAYER_LAUNCH,
                        0.6f + charge * 0.6f, 0.8f + charge * 0.4f);
                GolfFx.fx(level, FxKind.SHOT_POWER, target.position(), 0xFFFFFF, 0.8f + charge, 0, 0);
                GolfFx.word(level, ResultWord.FORE, head, "", -1, 0.5f + charge * 0.4f);
            } else {
                // Short nudge with a brief slowdown.
                target.setDeltaMovement(target.getDeltaMovement().add(dir.x * 0.35, 0.42, dir.z * 0.35));
                target.hurtMarked = true;
                target.hasImpulse = true;
                // 30 ticks of slowness at amplifier 2, with no particles and no icon.
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 2, false, false, false));
                // Pitch varies randomly between 0.9 and 1.1.
                GolfFx.sound(level, target.position(), ModSounds.BONK, 1f, 0.9f + level.random.nextFloat() * 0.2f);
                GolfFx.fx(level, FxKind.WALL_HIT, target.position().add(0, target.getBbHeight() * 0.6, 0),
                        0xFFFFFF, 2f, 0, 0);
                GolfFx.word(level, ResultWord.BONK, head, "", -1, 0.5f);
            }
        }
    }

    /** Other players are only hit when PvP allows it. */
    private static boolean canHit(ServerPlayer attacker, LivingEntity target) {
        if (target instanceof Player other) {
            // This parses as "no server, or (PvP on and canHarmPlayer)", so without a server any
            // player can be hit.
            return attacker.getServer() == null || attacker.getServer().isPvpAllowed()
                    && attacker.canHarmPlayer(other);
        }
        return true;
    }

    /** Within reach and roughly in front of the player, measured horizontally. */
    private static boolean inFront(Vec3 from, Vec3 dir, LivingEntity target) {
        Vec3 to = target.position().subtract(from);
        Vec3 flat = new Vec3(to.x, 0, to.z);
        double dist = flat.length();
        if (dist > REACH) return false;
        // Inside 0.6 the angle test is skipped, which also avoids dividing by a near-zero length.
        if (dist < 0.6) return true; // point blank still counts
        // A cosine above 0.45 means within about 63 degrees either side of the facing.
        return flat.scale(1.0 / dist).dot(dir) > 0.45;
    }
}
