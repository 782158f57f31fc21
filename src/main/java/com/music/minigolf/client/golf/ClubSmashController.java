package com.music.minigolf.client.golf;

import com.music.minigolf.item.GolfClubItem;
import com.music.minigolf.network.ClubSmashPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Hold left-click to smash: charge up to {@link #CHARGE_TICKS}, and release to strike.
 */
@EventBusSubscriber(modid = "minigolf", value = Dist.CLIENT)
public final class ClubSmashController {
    /**
     * 40 ticks is two seconds at 20 ticks per second. GolfSwingPose and SwingTracker divide by the
     * same 40 for other players' charges.
     */
    private static final int CHARGE_TICKS = 40;

    /**
     * Static state tracks the local player only. Other players' charges come through SwingTracker.
     */
    private static boolean charging;
    private static int chargeTicks;

    private ClubSmashController() {
    }

    public static boolean isCharging() {
        return charging;
    }

    /**
     * Charge ramp 0..1, smooth along {@code chargeTicks + partialTick}.
     */
    public static float progress(float partialTick) {
        // 20 ticks plus partial 0.5 gives 0.5125. Beyond 40 ticks it stays at 1.
        return Math.min(1f, (chargeTicks + partialTick) / CHARGE_TICKS);
    }

    private static boolean holdingClub(LocalPlayer player) {
        return player.getMainHandItem().getItem() instanceof GolfClubItem;
    }

    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (event.isAttack() && player != null && holdingClub(player)) {
            event.setCanceled(true); // No attack/block breaking while holding the club.
            event.setSwingHand(false); // No swing, so the charge can be held.
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            // With no player, the charge is dropped locally and nothing is sent.
            charging = false;
            return;
        }

        // Holding left-click and charging: the key is physically down, no GUI open, carrying a club.
        boolean held = mc.screen == null
                && mc.options.keyAttack.isDown()
                && holdingClub(player)
                && !player.isUsingItem()
                && !player.isSpectator();

        if (held) {
            // The first held tick resets the count and tells the server; counting starts on the
            // next tick, so progress begins at 0.
            if (!charging) {
                charging = true;
                chargeTicks = 0;
                PacketDistributor.sendToServer(new ClubSmashPackets.Charge(true));
            } else {
                chargeTicks++;
            }
        } else if (charging) {
            charging = false;
            // progress(0f) sends whole ticks only. Striking needs both the club still in hand and
            // no screen open.
            if (holdingClub(player) && mc.screen == null) {
                // Released while still holding the club: strike with the current charge.
                PacketDistributor.sendToServer(new ClubSmashPackets.Release(progress(0f)));
            } else {
                // Switched items / opened a screen: only end the charge, don't strike.
                PacketDistributor.sendToServer(new ClubSmashPackets.Charge(false));
            }
        }
    }
}
