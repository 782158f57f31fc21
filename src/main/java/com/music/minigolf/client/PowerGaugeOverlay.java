/*
 * Draws a horizontal charge gauge 30 pixels below the screen centre on every HUD frame. When
 * ClubSmashController reports charging, it draws the smash gauge from that controller's progress
 * and stops there. Otherwise it reads the player's current use item and use ticks. For a
 * GolfClubItem it fills a 100-pixel bar over 40 ticks, adds a fixed perfect zone, a pulsing border
 * and a moving shine while the charge is perfect, and plays a UI sound once on entering the
 * perfect window. The single shared INSTANCE carries readySoundPlayed from frame to frame so that
 * the sound does not repeat every frame.
 */
package com.music.minigolf.client;

import com.music.minigolf.client.golf.ClubSmashController;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.init.ModSounds;
import com.music.minigolf.item.GolfClubItem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PowerGaugeOverlay implements LayeredDraw.Layer {
    public static final PowerGaugeOverlay INSTANCE = new PowerGaugeOverlay();
    
    private static final int BAR_WIDTH = 100;
    private static final int BAR_HEIGHT = 10;
    private static final int BAR_BORDER = 2;
    /**
     * The perfect zone is a fixed 6-pixel strip at the right end of the bar; it is not computed
     * from the actual perfect tick window.
     */
    private static final int PERFECT_ZONE_WIDTH = 6;
    
    /**
     * Set when the ready sound plays. It is cleared when no club is being used, or when the charge
     * is neither perfect nor missed. Once the charge is missed it stays set, so overshooting does
     * not replay the sound.
     */
    private boolean readySoundPlayed = false;

    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        // The smash gauge takes priority and returns before the club check, so readySoundPlayed is
        // left untouched while it shows.
        if (ClubSmashController.isCharging()) {
            renderSmashGauge(guiGraphics, mc, deltaTracker);
            return;
        }

        ItemStack heldItem = player.getUseItem(); // Gauge shows for active use
        int useTicks = player.getTicksUsingItem();
        // Clearing the flag here lets the next charge play the ready sound again.
        if (!(heldItem.getItem() instanceof GolfClubItem club) || useTicks <= 0) {
            readySoundPlayed = false;
            return;
        }

        // Use 40 as a visual max for the bar
        float maxTicks = 40.0F;
        // Example: 20 use ticks give 0.5, and anything from 40 ticks upward is clamped to 1.0.
        float progress = Math.min(useTicks / maxTicks, 1.0F);
        boolean perfect = GolfClubItem.isPerfect(useTicks);
        // missed is only used to stop the flag from being cleared after the charge has passed the
        // perfect window.
        boolean missed = useTicks >= (GolfClubItem.MAX_CHARGE_TICKS + MiniGolfConfig.PERFECT_WINDOW.get());

        // On the first perfect frame the sound plays and the flag is set; later perfect frames
        // skip the sound until a non-perfect, non-missed frame clears the flag.
        if (perfect && !readySoundPlayed) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.PERFECT_READY.get(), 1.0F, 0.8F));
            readySoundPlayed = true;
        } else if (!perfect && !missed) {
            readySoundPlayed = false;
        }

        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();

        // Position below crosshair
        int x = (screenWidth - BAR_WIDTH) / 2;
        int y = screenHeight / 2 + 30;

        // Tick count plus the partial tick gives a smoothly increasing time value for the pulse
        // and shine animations.
        float time = player.tickCount + deltaTracker.getGameTimeDeltaPartialTick(false);
        
        // Background Border
        int borderColor = 0xFF000000;
        if (perfect) {
            // Pulsing border while in the perfect window
            float pulse = 0.5F + 0.5F * Mth.sin(time * 1.5F);
            // The sine keeps pulse between 0 and 1, so the border swings between 0xFFB000 and
            // white. At pulse 0.5, lerpColor gives 0xFFD77F; the OR then adds full alpha.
            borderColor = 0xFF000000 | lerpColor(0xFFB000, 0xFFFFFF, pulse);
        }
        guiGraphics.fill(x - BAR_BORDER, y - BAR_BORDER, x + BAR_WIDTH + BAR_BORDER, y + BAR_HEIGHT + BAR_BORDER, borderColor);

        // Background Bar
        guiGraphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF333333);
        
        // Perfect Zone Background
        int perfectX = x + BAR_WIDTH - PERFECT_ZONE_WIDTH;
        guiGraphics.fill(perfectX, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF5A4A10); 
        
        // Power Bar
        int fillWidth = (int) (BAR_WIDTH * progress);
        int fillColor = perfect ? 0xFFFFD040 : getColorForProgress(progress);
        // Drawn after the background and perfect zone so that the fill covers them from the left.
        guiGraphics.fill(x, y, x + fillWidth, y + BAR_HEIGHT, fillColor);
        
        // Shining effect if perfect
        if (perfect) {
            // (time * 12) % 120 runs from 0 to 120, so the strip's left edge runs from 10 pixels
            // before the bar to 10 pixels past its end; at time 5 it is 50 pixels in. Clamping
            // both edges keeps the 6-pixel strip inside the bar, and while it is fully outside,
            // both edges clamp to the same value, leaving zero width.
            int shineX = x + (int)((time * 12) % 120.0F) - 10;
            guiGraphics.fill(Mth.clamp(shineX, x, x + BAR_WIDTH), y, Mth.clamp(shineX + 6, x, x + BAR_WIDTH), y + BAR_HEIGHT, 0xAAFFFFFF);
        }

        // Text/Percentage
        String powerText = String.format("%.0f%%", progress * 100);
        // The text is centred horizontally over the bar and placed 12 pixels above it.
        int textWidth = mc.font.width(powerText);
        guiGraphics.drawString(mc.font, powerText, x + (BAR_WIDTH - textWidth) / 2, y - 12, perfect ? 0xFFD040 : 0xFFFFFF, true);

        // Club Name Label
        String clubName = club.getClubType().getName().toUpperCase();
        // The club type's name is upper-cased, centred, and drawn 4 pixels below the bar.
        int nameWidth = mc.font.width(clubName);
        guiGraphics.drawString(mc.font, clubName, x + (BAR_WIDTH - nameWidth) / 2, y + BAR_HEIGHT + 4, 0xFFD700, true);
    }

    /**
     * Uses the same bar geometry as the club gauge. The fill blends from purple to pink as
     * progress grows, and the label flips at 0.35, the same fraction as the white trip marker.
     */
    private void renderSmashGauge(GuiGraphics guiGraphics, Minecraft mc, DeltaTracker deltaTracker) {
        float progress = ClubSmashController.progress(deltaTracker.getGameTimeDeltaPartialTick(false));
        int x = (guiGraphics.guiWidth() - BAR_WIDTH) / 2;
        int y = guiGraphics.guiHeight() / 2 + 30;
        guiGraphics.fill(x - BAR_BORDER, y - BAR_BORDER, x + BAR_WIDTH + BAR_BORDER, y + BAR_HEIGHT + BAR_BORDER, 0xFF000000);
        guiGraphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF2A2433);
        int fill = (int) (BAR_WIDTH * progress);
        int color = lerpColor(0xB060FF, 0xFF3080, progress);
        guiGraphics.fill(x, y, x + fill, y + BAR_HEIGHT, 0xFF000000 | color);
        // Trip threshold tick at 35%
        int trip = x + (int) (BAR_WIDTH * 0.35f);
        // The 1-pixel marker sits 35 pixels into the bar and extends 1 pixel above and below it.
        guiGraphics.fill(trip, y - 1, trip + 1, y + BAR_HEIGHT + 1, 0xFFFFFFFF);
        String label = Component.translatable(
                progress < 0.35f ? "gauge.minigolf.smash.trip" : "gauge.minigolf.smash.launch").getString();
        int w = mc.font.width(label);
        guiGraphics.drawString(mc.font, label, x + (BAR_WIDTH - w) / 2, y - 12, 0xFFFFFF, true);
    }

    /**
     * Interpolates each RGB channel on its own and drops alpha, which is why both callers OR in
     * 0xFF000000. Example: t = 0.5 from 0xFFB000 to 0xFFFFFF gives green 176 + 0.5 × 79 = 215
     * after truncation and blue 127, so the result is 0xFFD77F.
     */
    private static int lerpColor(int from, int to, float t) {
        int r = (int) Mth.lerp(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int g = (int) Mth.lerp(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int b = (int) Mth.lerp(t, from & 0xFF, to & 0xFF);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Runs from green to yellow to red with no blue. At 0.25 red is 127 and green is 255. At 0.5
     * both are 255. At 0.75 green drops to 127, and at 1.0 only red remains.
     */
    private int getColorForProgress(float progress) {
        // Fallback for non-perfect range
        if (progress < 0.5F) {
            int green = 255;
            int red = (int) (255 * (progress * 2.0F));
            return 0xFF000000 | (red << 16) | (green << 8);
        } else {
            int red = 255;
            int green = (int) (255 * (1.0F - (progress - 0.5F) * 2.0F));
            return 0xFF000000 | (red << 16) | (green << 8);
        }
    }
}
