/*
 * Runs client-only visual effects for minigolf: incoming packets reach showWord and play, which
 * queue floating word animations or build bursts of tick-simulated sprites from small emitter
 * helpers. Every client tick moves and ages the sprites, ages the words and samples each rendered
 * golf ball into a position trail. Every frame, after particles, the renderer interpolates all of
 * them by the partial tick and draws them in two batches, alpha-blended first and additive second.
 * Three static collections link these paths: a sprite list capped at MAX_SPRITES, a word list and
 * a map of trails keyed by entity id. All of them are emptied once no level is loaded.
 */
package com.music.minigolf.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.music.minigolf.client.golf.SwingTracker;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.network.FxPacket;
import com.music.minigolf.network.WorldMessagePacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side effects: tick-simulated sprites, floating result words in the world
 * and per-ball ribbon trails.
 */
@EventBusSubscriber(modid = "minigolf", value = Dist.CLIENT)
public final class FxEngine {

    /**
     * Hard cap on live sprites; add drops any new sprite once the list holds this many, so large
     * bursts are cut short instead of growing without bound.
     */
    private static final int MAX_SPRITES = 3000;
    /**
     * Normal cap on trail samples, one per tick; perfect-shot trails allow six more, so 18.
     */
    private static final int TRAIL_LENGTH = 12;
    /**
     * Single shared random source for every emitter, for sprite seeds and for shockwave and impact
     * roll.
     */
    private static final RandomSource RANDOM = RandomSource.create();
    // Confetti palette.
    private static final int[] CONFETTI_COLORS = {
            0xFF3B3B, 0xFFD93B, 0x3BE0FF, 0x5BFF6A, 0xFF4FD8, 0xFF9A2E, 0xFFFFFF, 0x4F7BFF,
    };

    private FxEngine() {}

    /**
     * How renderSprite lays out a sprite's quad: facing the camera, lying horizontal, lying along
     * a direction, standing upright and turned toward the camera, or standing upright across a
     * fixed direction.
     */
    private enum Orient { BILLBOARD, FLAT, FLAT_DIR, PILLAR, WALL }

    /** One simulated sprite. */
    private static final class Sprite {
        /**
         * Texture sheet that supplies this sprite's frames; it also decides which render batch
         * helper is used together with the additive flag.
         */
        FxSheet sheet;
        /**
         * Current and previous-tick positions; rendering interpolates between the two with the
         * partial tick, so both must be updated together every tick.
         */
        double x, y, z, xo, yo, zo;
        /**
         * Velocity in blocks per tick, added to the position after gravity and drag are applied.
         */
        double vx, vy, vz;
        /**
         * Subtracted from vy every tick before drag, so a sprite with gravity slows its rise and
         * then falls.
         */
        double gravity;
        /**
         * Per-tick velocity multiplier on all three axes; 1.0 keeps speed unchanged and 0.9 keeps
         * 90% each tick.
         */
        double drag = 1.0;
        double flutter;          // sideways wobble (confetti)
        /**
         * The age counts only active ticks; while delay is above zero the sprite neither moves,
         * ages nor renders, so life is measured from the end of the delay.
         */
        int age, life = 20, delay; // ticks
        /**
         * Size at birth and at end of life; the renderer eases from size0 to size1 over the life.
         */
        float size0 = 0.5f, size1 = 0.5f;
        float length = 1f;       // PILLAR height, FLAT_DIR length
        float r = 1f, g = 1f, b = 1f, alpha = 1f;
        /**
         * additive picks the render pass, loop makes frames cycle by time instead of spreading
         * once over the life, and fadeOut fades alpha over the last 35% of life.
         */
        boolean additive = true, loop, fadeOut = true;
        float ticksPerFrame = 2f;
        /**
         * Rotation in radians with its previous-tick value for interpolation; spin is added to
         * roll each active tick.
         */
        float roll, rollO, spin;
        float dirX, dirZ = 1f;   // direction in the x-z plane (WALL, FLAT_DIR)
        Orient orient = Orient.BILLBOARD;
        /**
         * Random offset in [0, 100) that shifts looping frame indices and the flutter phase, so
         * sprites made on the same tick do not animate in lockstep.
         */
        float seed = RANDOM.nextFloat() * 100f;

        /**
         * Previous position starts equal to the current one, so the first rendered frame does not
         * interpolate from the origin.
         */
        Sprite(FxSheet sheet, Vec3 pos) {
            this.sheet = sheet;
            this.x = this.xo = pos.x;
            this.y = this.yo = pos.y;
            this.z = this.zo = pos.z;
        }

        /**
         * Splits a packed 0xRRGGBB value into float channels through FxDraw and returns the sprite
         * so creation and coloring can be chained.
         */
        Sprite color(int rgb) {
            this.r = FxDraw.red(rgb);
            this.g = FxDraw.green(rgb);
            this.b = FxDraw.blue(rgb);
            return this;
        }
    }

    /** One floating word animation. */
    private static final class Word {
        /**
         * Which word to show; its enum ordinal is also the row of the word sheet.
         */
        final ResultWord word;
        final double x, y, z;
        /**
         * Optional line drawn under the word; null when the packet carried a negative stroke
         * count.
         */
        final Component subtitle;
        final float scale;
        /**
         * Total lifetime in ticks; the word grows and fades during its last 12 ticks and is
         * removed once age reaches it.
         */
        final int life;
        int age;

        Word(ResultWord word, double x, double y, double z, Component subtitle, float scale, int life) {
            this.word = word;
            this.x = x;
            this.y = y;
            this.z = z;
            this.subtitle = subtitle;
            this.scale = scale;
            this.life = life;
        }
    }

    /** Per-ball trail: recent positions, the perfect-shot flag and the last seen warp count. */
    private static final class Trail {
        /**
         * Sampled ball centers, oldest first; the newest is added each tick, and trimming removes
         * points from the front.
         */
        final ArrayDeque<Vec3> points = new ArrayDeque<>();
        boolean perfect;
        /**
         * Starts at Integer.MIN_VALUE so the first sample normally takes the mismatch branch,
         * which stores the ball's warp count; clearing the still-empty deque there costs nothing.
         */
        int warp = Integer.MIN_VALUE;
    }

    /**
     * Live sprites in creation order; ticked and rendered only on the client thread through the
     * event handlers and packet methods here.
     */
    private static final List<Sprite> SPRITES = new ArrayList<>();
    private static final List<Word> WORDS = new ArrayList<>();
    /**
     * Trails keyed by ball entity id; entries are created when a ball is first seen in a tick and
     * removed when it is missing from a later tick.
     */
    private static final Map<Integer, Trail> TRAILS = new HashMap<>();

    // ---- packet ingest ------------------------------------------------------

    public static void showWord(WorldMessagePacket packet) {
        // A stroke count of zero or more adds a subtitle built from a translation key that takes
        // the player name and the count; exactly one stroke picks the singular key, and a negative
        // count leaves no subtitle.
        Component subtitle = null;
        if (packet.strokes() >= 0) {
            subtitle = Component.translatable(
                    packet.strokes() == 1 ? "fx.minigolf.subtitle.one" : "fx.minigolf.subtitle",
                    packet.playerName(), packet.strokes());
        }
        // The listed words last 40 ticks and every other word 80 ticks; with the 12-tick fade this
        // gives 28 or 68 ticks of full display.
        int life = switch (packet.word()) {
            case PERFECT, BONK, FORE, SPLASH, HOT, SPLOT, BURP, WHACK, LOOP, JUMP -> 40;
            default -> 80;
        };
        WORDS.add(new Word(packet.word(), packet.x(), packet.y(), packet.z(), subtitle, packet.scale(), life));
    }

    public static void play(FxPacket p) {
        // Each kind is built from the emitter helpers below, with small vertical offsets so flat
        // rings sit just above the surface; the packet scale multiplies the sizes of only some
        // kinds, and the packet color is used only where a case reads it.
        Vec3 pos = new Vec3(p.x(), p.y(), p.z());
        float s = p.scale();
        int color = p.color();
        switch (p.kind()) {
            case SHOT -> {
                impact(pos.add(0, 0.1, 0), 0.35f * s, 0xFFFFFF);
                // Small white ring lying flat just above the ground, growing from 0.15 to 0.7
                // times the scale over 10 ticks.
                shockwave(pos.add(0, 0.02, 0), 0.15f, 0.7f * s, 10, 0xFFFFFF, 0.6f, 0);
            }
            case SHOT_POWER -> {
                impact(pos.add(0, 0.1, 0), 0.6f * s, 0xFFF2C0);
                flare(pos.add(0, 0.15, 0), 0.9f * s, 10, 0xFFE6A0);
                shockwave(pos.add(0, 0.02, 0), 0.2f, 1.3f * s, 12, 0xFFE6A0, 0.8f, 0);
            }
            case PERFECT_SHOT -> {
                flare(pos.add(0, 0.2, 0), 1.6f * s, 14, 0xFFD040);
                shockwave(pos.add(0, 0.03, 0), 0.3f, 1.8f * s, 16, 0xFFC020, 1.0f, 0);
                // Second, white ring starts 4 ticks after the gold one so the two read as separate
                // pulses.
                shockwave(pos.add(0, 0.03, 0), 0.2f, 1.2f * s, 14, 0xFFFFFF, 0.8f, 4);
                stars(pos.add(0, 0.2, 0), 12, 0xFFD040, 0.25f);
            }
            case BOUNCE -> shockwave(pos.add(0, 0.02, 0), 0.1f, 0.45f * s, 8, 0xFFFFFF, 0.6f, 0);
            // The impact is nudged 0.05 blocks along the packet direction.
            case WALL_HIT -> impact(pos.add(p.dirX() * 0.05, 0.1, p.dirZ() * 0.05), 0.3f * s, 0xFFFFFF);
            case HOLE_IN_ONE -> {
                Vec3 up = pos.add(0, 0.3, 0);
                confetti(up, 110, 0.55f);
                flare(up.add(0, 0.5, 0), 2.6f, 18, 0xFFE070);
                for (int i = 0; i < 3; i++) {
                    // Three rings with radii 2.4, 3.2 and 4.0, started 0, 5 and 10 ticks apart;
                    // the middle one (i == 1) is white and the others gold.
                    shockwave(pos.add(0, 0.03, 0), 0.3f, 2.4f + i * 0.8f, 18,
                            i == 1 ? 0xFFFFFF : 0xFFC020, 1.0f, i * 5);
                }
                stars(up, 26, 0xFFD040, 0.4f);
                pillar(pos, 0.9f, 7.0f, 45, 0xFFD040);
            }
            case RESULT_GREAT -> {
                Vec3 up = pos.add(0, 0.3, 0);
                confetti(up, 55, 0.45f);
                flare(up.add(0, 0.3, 0), 1.6f, 14, color);
                shockwave(pos.add(0, 0.03, 0), 0.3f, 2.2f, 16, color, 1.0f, 0);
                shockwave(pos.add(0, 0.03, 0), 0.2f, 1.4f, 14, 0xFFFFFF, 0.7f, 4);
                stars(up, 14, color, 0.3f);
            }
            case RESULT_PAR -> {
                Vec3 up = pos.add(0, 0.3, 0);
                flare(up.add(0, 0.2, 0), 1.0f, 12, color);
                shockwave(pos.add(0, 0.03, 0), 0.3f, 1.6f, 14, color, 0.9f, 0);
                stars(up, 8, color, 0.22f);
            }
            case RESULT_BAD -> {
                for (int i = 0; i < 7; i++) {
                    // Seven grey, alpha-blended puffs scattered with a Gaussian spread, rising
                    // slowly and released two ticks apart (delays 0 to 12).
                    Sprite sp = new Sprite(FxSheet.PUFF,
                            pos.add(RANDOM.nextGaussian() * 0.3, 0.2 + RANDOM.nextFloat() * 0.3,
                                    RANDOM.nextGaussian() * 0.3)).color(0xB8B8C8);
                    sp.additive = false;
                    sp.vy = 0.02 + RANDOM.nextFloat() * 0.02;
                    sp.vx = RANDOM.nextGaussian() * 0.01;
                    sp.vz = RANDOM.nextGaussian() * 0.01;
                    sp.size0 = 0.25f;
                    sp.size1 = 0.6f;
                    sp.life = 30 + RANDOM.nextInt(15);
                    sp.delay = i * 2;
                    sp.alpha = 0.9f;
                    add(sp);
                }
                shockwave(pos.add(0, 0.03, 0), 0.2f, 1.0f, 12, 0x8890A0, 0.6f, 0);
            }
            case BUMPER -> {
                // Flash raised 0.4 blocks and tinted with the packet color; the impact sits 0.4
                // blocks along the packet direction from the bumper center.
                Sprite flash = new Sprite(FxSheet.BUMPER_FLASH, pos.add(0, 0.4, 0)).color(color);
                flash.size0 = 0.5f;
                flash.size1 = 1.1f;
                flash.life = 10;
                add(flash);
                impact(new Vec3(pos.x + p.dirX() * 0.4, pos.y + 0.15, pos.z + p.dirZ() * 0.4), 0.45f, 0xFFFFFF);
                stars(pos.add(0, 0.4, 0), 5, color, 0.18f);
            }
            case BOOSTER -> {
                float dx = p.dirX(), dz = p.dirZ();
                // Three speed-line strips along the boost direction.
                for (int i = -1; i <= 1; i++) {
                    // Strip i is shifted sideways by i times 0.22 along the perpendicular (-dz,
                    // dx) and 0.4 forward along (dx, dz); the tiny height step of 0.002 per strip
                    // keeps overlapping flat quads out of one plane.
                    Sprite sl = new Sprite(FxSheet.SPEED_LINES,
                            pos.add(-dz * i * 0.22 + dx * 0.4, 0.04 + i * 0.002, dx * i * 0.22 + dz * 0.4))
                            .color(0x40E8FF);
                    sl.orient = Orient.FLAT_DIR;
                    sl.dirX = dx;
                    sl.dirZ = dz;
                    sl.size1 = 0.18f;
                    sl.size0 = 0.18f;
                    sl.length = 0.9f;
                    sl.vx = dx * 0.08;
                    sl.vz = dz * 0.08;
                    sl.life = 14;
                    sl.loop = true;
                    sl.ticksPerFrame = 1f;
                    // The center strip starts at once and the two side strips one tick later.
                    sl.delay = Math.abs(i);
                    add(sl);
                }
                shockwave(pos.add(0, 0.03, 0), 0.2f, 0.9f, 10, 0x40E8FF, 0.8f, 0);
            }
            case JUMP_PAD -> {
                for (int i = 0; i < 3; i++) {
                    // Three horizontal rings rise from 0.25 blocks up, at 0.12, 0.10 and 0.08
                    // blocks per tick slowed by drag 0.9 and started 3 ticks apart; the middle one
                    // is white.
                    Sprite ring = new Sprite(FxSheet.SHOCKWAVE, pos.add(0, 0.25, 0)).color(i == 1 ? 0xFFFFFF : 0xFF9A2E);
                    ring.orient = Orient.FLAT;
                    ring.vy = 0.12 - i * 0.02;
                    ring.drag = 0.9;
                    ring.size0 = 0.55f;
                    ring.size1 = 1.0f;
                    ring.life = 14;
                    ring.delay = i * 3;
                    add(ring);
                }
                flare(pos.add(0, 0.3, 0), 1.0f, 10, 0xFFB050);
            }
            case TELEPORT_IN, TELEPORT_OUT -> {
                // Both teleport kinds share one setup; leaving shrinks the vortex from 1.3 to 0.2
                // and spins it the other way, arriving grows it from 0.2 to 1.3.
                boolean out = p.kind() == FxKind.TELEPORT_OUT;
                Sprite vortex = new Sprite(FxSheet.VORTEX, pos.add(0, 0.06, 0)).color(color);
                vortex.orient = Orient.FLAT;
                vortex.size0 = out ? 1.3f : 0.2f;
                vortex.size1 = out ? 0.2f : 1.3f;
                vortex.spin = out ? -0.35f : 0.35f;
                vortex.loop = true;
                vortex.ticksPerFrame = 1.5f;
                vortex.life = 20;
                add(vortex);
                pillar(pos, 0.7f, 2.8f, 18, color);
                flare(pos.add(0, 0.3, 0), out ? 1.4f : 0.9f, 12, color);
                if (out) stars(pos.add(0, 0.3, 0), 8, color, 0.2f);
            }
            case BALL_PLACE -> shockwave(pos.add(0, 0.02, 0), 0.1f, 0.6f, 9, 0xFFFFFF, 0.6f, 0);
            case FORCE_FIELD -> {
                // Ring in the wall plane plus an expanding billboard wave.
                Sprite ring = new Sprite(FxSheet.SHOCKWAVE, pos).color(color);
                ring.orient = Orient.WALL;
                ring.dirX = p.dirX();
                ring.dirZ = p.dirZ();
                ring.size0 = 0.15f * s;
                ring.size1 = 0.5f * s;
                ring.life = 10;
                add(ring);
                Sprite wave = new Sprite(FxSheet.SHOCKWAVE, pos).color(color);
                wave.size0 = 0.1f * s;
                wave.size1 = 0.6f * s;
                wave.life = 9;
                wave.alpha = 0.8f;
                add(wave);
                impact(pos, 0.25f * s, 0xC0F8FF);
            }
            case CANNON_LOAD -> {
                impact(pos, 0.5f, 0xFFFFFF);
                // Three puffs with no direction, only Gaussian drift and a slow rise.
                smoke(pos, 3, 0, 0, 0.6f);
            }
            case CANNON_FIRE -> {
                flare(pos, 2.0f, 12, 0xFFC060);
                impact(pos, 1.0f, 0xFFE0A0);
                // Nine puffs pushed along the packet direction, released in groups of three on
                // consecutive ticks.
                smoke(pos, 9, p.dirX(), p.dirZ(), 1.0f);
                stars(pos, 8, 0xFFB040, 0.2f);
                // The ring is placed at the floor of the y coordinate plus 0.03, so it lies on the
                // block surface under the cannon whatever the muzzle height.
                shockwave(new Vec3(pos.x, Math.floor(pos.y) + 0.03, pos.z), 0.3f, 1.8f, 14, 0xFFB040, 0.8f, 0);
            }
            case SPLASH -> {
                splashCrown(pos, 0.9f * s, 0x9AD8FF, true);
                droplets(pos, 16, 0x7CC8FF, 0.22f, false);
                shockwave(pos.add(0, 0.01, 0), 0.15f, 1.1f * s, 14, 0xBDE6FF, 0.8f, 0);
                shockwave(pos.add(0, 0.01, 0), 0.1f, 0.7f * s, 12, 0xFFFFFF, 0.6f, 4);
            }
            case LAVA -> {
                splashCrown(pos, 0.7f * s, 0xFF8A20, true);
                // The droplet count scales with the packet scale and is truncated, so a scale of
                // 0.5 gives 6 glowing drops and a scale below about 0.084 gives none.
                droplets(pos, (int) (12 * s), 0xFF7A10, 0.2f, true);
                flare(pos.add(0, 0.2, 0), 1.2f * s, 10, 0xFF6010);
                Vec3 up = pos.add(0, 0.25, 0);
                for (int i = 0; i < 4; i++) {
                    // Four dark alpha-blended smoke puffs rise after the splash, started at delays
                    // 2, 4, 6 and 8 ticks.
                    Sprite sm = new Sprite(FxSheet.PUFF, up).color(0x3A3036);
                    sm.additive = false;
                    sm.vx = RANDOM.nextGaussian() * 0.02;
                    sm.vz = RANDOM.nextGaussian() * 0.02;
                    sm.vy = 0.05 + RANDOM.nextFloat() * 0.03;
                    sm.size0 = 0.2f * s;
                    sm.size1 = 0.6f * s;
                    sm.life = 26;
                    sm.delay = 2 + i * 2;
                    sm.alpha = 0.7f;
                    add(sm);
                }
            }
            case MUD -> {
                splashCrown(pos, 0.45f * s, 0x7A5634, false);
                droplets(pos, (int) (10 * s), 0x6B4A2A, 0.14f, false);
                shockwave(pos.add(0, 0.02, 0), 0.1f, 0.6f * s, 10, 0x8A6A44, 0.7f, 0);
            }
            case BLACK_HOLE_IN -> {
                // Vortex shrinks from 1.4 almost to nothing over 18 ticks while spinning 0.5
                // radians per tick.
                Sprite v = new Sprite(FxSheet.VORTEX, pos.add(0, 0.03, 0)).color(color);
                v.orient = Orient.FLAT;
                v.size0 = 1.4f;
                v.size1 = 0.05f;
                v.spin = 0.5f;
                v.loop = true;
                v.ticksPerFrame = 1f;
                v.life = 18;
                add(v);
                flare(pos.add(0, 0.15, 0), 0.8f, 8, color);
            }
            case BLACK_HOLE_OUT -> {
                impact(pos.add(0, 0.2, 0), 0.9f, 0xE0B0FF);
                shockwave(pos.add(0, 0.03, 0), 0.2f, 1.6f, 14, color, 0.9f, 0);
                stars(pos.add(0, 0.2, 0), 10, color, 0.22f);
                smoke(pos.add(0, 0.15, 0), 4, p.dirX(), p.dirZ(), 0.6f);
            }
            case WHACK -> {
                impact(pos, 0.7f, 0xFFF2A0);
                stars(pos, 7, color, 0.18f);
                Sprite ring = new Sprite(FxSheet.SHOCKWAVE, pos).color(color);
                ring.orient = Orient.WALL;
                ring.dirX = p.dirX();
                ring.dirZ = p.dirZ();
                ring.size0 = 0.1f;
                ring.size1 = 0.6f;
                ring.life = 9;
                add(ring);
            }
            case RESPAWN -> {
                shockwave(pos.add(0, 0.02, 0), 0.1f, 0.9f, 12, 0xFFFFFF, 0.8f, 0);
                flare(pos.add(0, 0.15, 0), 0.7f, 10, 0xFFFFFF);
                stars(pos.add(0, 0.15, 0), 6, 0xA0E0FF, 0.12f);
            }
            case LOOP -> {
                stars(pos, 14, color, 0.25f);
                flare(pos, 1.4f, 12, color);
                confetti(pos, 24, 0.3f);
            }
            case PIPE -> {
                smoke(pos, 3, p.dirX(), p.dirZ(), 0.5f * s);
                impact(pos, 0.45f * s, 0xFFFFFF);
            }
        }
    }

    // ---- emitter helpers ----------------------------------------------------

    /** Expanding splash sheet that plays its frames once without fading. */
    private static void splashCrown(Vec3 pos, float size, int color, boolean additive) {
        // The sheet is centered 0.45 of its final size above the impact point, so the splash
        // stands on the surface instead of being half under it.
        Sprite sp = new Sprite(FxSheet.SPLASH, pos.add(0, size * 0.45, 0)).color(color);
        sp.additive = additive;
        sp.size0 = size * 0.6f;
        sp.size1 = size;
        sp.life = 16;
        sp.fadeOut = false;
        add(sp);
    }

    /** Little drops thrown in random directions: they fly out, then fall. */
    private static void droplets(Vec3 pos, int count, int color, float speed, boolean glow) {
        for (int i = 0; i < count; i++) {
            // Each drop takes a random horizontal angle and a horizontal speed of 0.3 to 1.0 times
            // speed, damped by 0.6; example: speed 0.22 gives 0.04 to 0.13 blocks per tick
            // sideways and 0.12 to 0.34 upward before gravity 0.03 per tick turns it down.
            double ang = RANDOM.nextFloat() * Mth.TWO_PI;
            float h = speed * (0.3f + RANDOM.nextFloat() * 0.7f);
            Sprite sp = new Sprite(FxSheet.DROPLET, pos.add(0, 0.05, 0)).color(color);
            // The glow flag sends drops to the additive pass; lava uses it, water and mud do not.
            sp.additive = glow;
            sp.vx = Math.cos(ang) * h * 0.6;
            sp.vz = Math.sin(ang) * h * 0.6;
            sp.vy = 0.12 + RANDOM.nextFloat() * speed;
            sp.gravity = 0.03;
            sp.drag = 0.96;
            sp.size0 = sp.size1 = 0.07f + RANDOM.nextFloat() * 0.06f;
            sp.life = 18 + RANDOM.nextInt(10);
            sp.loop = true;
            sp.ticksPerFrame = 2f;
            sp.delay = RANDOM.nextInt(3);
            add(sp);
        }
    }

    /**
     * Silently discards the sprite when the cap is reached; callers never learn whether it was
     * kept.
     */
    private static void add(Sprite sprite) {
        if (SPRITES.size() < MAX_SPRITES) SPRITES.add(sprite);
    }

    /**
     * Horizontal ring growing from radius 'from' to 'to', with a random starting roll so stacked
     * rings do not show the same texture angle; delay postpones its start by that many ticks.
     */
    private static void shockwave(Vec3 pos, float from, float to, int life, int color, float alpha, int delay) {
        Sprite sp = new Sprite(FxSheet.SHOCKWAVE, pos).color(color);
        sp.orient = Orient.FLAT;
        sp.size0 = from;
        sp.size1 = to;
        sp.life = life;
        sp.alpha = alpha;
        sp.delay = delay;
        sp.roll = RANDOM.nextFloat() * Mth.TWO_PI;
        add(sp);
    }

    /**
     * Billboard glow growing from 60% to full size; with fadeOut off it keeps its alpha until life
     * runs out.
     */
    private static void flare(Vec3 pos, float size, int life, int color) {
        Sprite sp = new Sprite(FxSheet.FLARE, pos).color(color);
        sp.size0 = size * 0.6f;
        sp.size1 = size;
        sp.life = life;
        sp.fadeOut = false;
        add(sp);
    }

    /**
     * Short 8-tick billboard burst growing from 70% to full size, with a random roll and no fade.
     */
    private static void impact(Vec3 pos, float size, int color) {
        Sprite sp = new Sprite(FxSheet.IMPACT, pos).color(color);
        sp.size0 = size * 0.7f;
        sp.size1 = size;
        sp.life = 8;
        sp.fadeOut = false;
        sp.roll = RANDOM.nextFloat() * Mth.TWO_PI;
        add(sp);
    }

    private static void stars(Vec3 pos, int count, int color, float speed) {
        for (int i = 0; i < count; i++) {
            double ang = RANDOM.nextFloat() * Mth.TWO_PI;
            float h = speed * (0.5f + RANDOM.nextFloat() * 0.6f);
            // Every third star (i = 0, 3, 6 ...) is white, the rest take the given color.
            Sprite sp = new Sprite(FxSheet.STAR, pos).color(i % 3 == 0 ? 0xFFFFFF : color);
            sp.vx = Math.cos(ang) * h;
            sp.vz = Math.sin(ang) * h;
            // Stars rise at 0.15 plus up to speed blocks per tick, lose 7% of their velocity a
            // tick and fall under gravity 0.018, shrinking from 0.22 to 0.06 while spinning.
            sp.vy = 0.15 + RANDOM.nextFloat() * speed;
            sp.gravity = 0.018;
            sp.drag = 0.93;
            sp.size0 = 0.22f;
            sp.size1 = 0.06f;
            sp.life = 22 + RANDOM.nextInt(14);
            sp.loop = true;
            sp.ticksPerFrame = 1.5f;
            sp.spin = (RANDOM.nextFloat() - 0.5f) * 0.4f;
            add(sp);
        }
    }

    private static void confetti(Vec3 pos, int count, float power) {
        for (int i = 0; i < count; i++) {
            double ang = RANDOM.nextFloat() * Mth.TWO_PI;
            // Horizontal speed is 0.15 to 0.6 times power and vertical 0.6 to 1.2 times power;
            // with power 0.55 a piece leaves at up to 0.33 sideways and 0.66 upward, and drag 0.9
            // soon settles it into a slow fall.
            float h = power * (0.15f + RANDOM.nextFloat() * 0.45f);
            Sprite sp = new Sprite(FxSheet.CONFETTI, pos)
                    .color(CONFETTI_COLORS[RANDOM.nextInt(CONFETTI_COLORS.length)]);
            sp.additive = false;
            sp.vx = Math.cos(ang) * h;
            sp.vz = Math.sin(ang) * h;
            sp.vy = power * (0.6f + RANDOM.nextFloat() * 0.6f);
            sp.gravity = 0.03;
            sp.drag = 0.90;
            // A nonzero flutter makes the tick loop add a sine and cosine wobble to vx and vz,
            // seeded per piece.
            sp.flutter = 0.012;
            sp.size0 = sp.size1 = 0.075f + RANDOM.nextFloat() * 0.03f;
            sp.life = 60 + RANDOM.nextInt(40);
            sp.loop = true;
            // Random frame rate between 1 and 2.5 ticks per frame, so the looped tumble frames
            // differ from piece to piece.
            sp.ticksPerFrame = 1f + RANDOM.nextFloat() * 1.5f;
            sp.roll = RANDOM.nextFloat() * Mth.TWO_PI;
            sp.spin = (RANDOM.nextFloat() - 0.5f) * 0.5f;
            sp.delay = RANDOM.nextInt(3);
            add(sp);
        }
    }

    /**
     * dirX and dirZ push the puffs in that direction at 0.05 to 0.17 blocks per tick; zero gives
     * only random drift.
     */
    private static void smoke(Vec3 pos, int count, float dirX, float dirZ, float size) {
        for (int i = 0; i < count; i++) {
            Sprite sp = new Sprite(FxSheet.PUFF,
                    pos.add(RANDOM.nextGaussian() * 0.1, RANDOM.nextGaussian() * 0.1, RANDOM.nextGaussian() * 0.1))
                    .color(0xE8E8F0);
            sp.additive = false;
            float speed = 0.05f + RANDOM.nextFloat() * 0.12f;
            sp.vx = dirX * speed + RANDOM.nextGaussian() * 0.02;
            sp.vz = dirZ * speed + RANDOM.nextGaussian() * 0.02;
            sp.vy = 0.03 + RANDOM.nextFloat() * 0.04;
            sp.drag = 0.90;
            sp.size0 = 0.2f * size;
            sp.size1 = (0.55f + RANDOM.nextFloat() * 0.3f) * size;
            sp.life = 22 + RANDOM.nextInt(16);
            sp.roll = RANDOM.nextFloat() * Mth.TWO_PI;
            sp.spin = (RANDOM.nextFloat() - 0.5f) * 0.1f;
            // Integer division groups the puffs three to a tick: nine puffs get delays
            // 0,0,0,1,1,1,2,2,2.
            sp.delay = i / 3;
            add(sp);
        }
    }

    /**
     * Vertical beam of the given height standing on the base point, narrowing from width to 40% of
     * width over its life.
     */
    private static void pillar(Vec3 base, float width, float height, int life, int color) {
        Sprite sp = new Sprite(FxSheet.BEAM, base).color(color);
        sp.orient = Orient.PILLAR;
        sp.size0 = width;
        sp.size1 = width * 0.4f;
        sp.length = height;
        sp.life = life;
        sp.loop = true;
        sp.ticksPerFrame = 1f;
        add(sp);
    }

    // ---- tick simulation ----------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded, all effect state and the swing tracker are cleared, so nothing
        // carries over to the next world.
        if (mc.level == null) {
            SPRITES.clear();
            WORDS.clear();
            TRAILS.clear();
            SwingTracker.clear();
            return;
        }
        // While paused nothing advances; sprites and words stay where they are and the renderer
        // keeps drawing them.
        if (mc.isPaused()) return;

        Iterator<Sprite> it = SPRITES.iterator();
        while (it.hasNext()) {
            Sprite sp = it.next();
            // A delayed sprite only counts its delay down this tick; it does not move or age, and
            // the renderer skips it until delay reaches zero.
            if (sp.delay > 0) {
                sp.delay--;
                continue;
            }
            // Previous-tick state is saved before integrating, so rendering interpolates from here
            // to the new position.
            sp.xo = sp.x;
            sp.yo = sp.y;
            sp.zo = sp.z;
            sp.rollO = sp.roll;
            // Gravity is applied before drag, so the gravity step is damped in the same tick.
            sp.vy -= sp.gravity;
            sp.vx *= sp.drag;
            sp.vy *= sp.drag;
            sp.vz *= sp.drag;
            // Flutter wobble uses age and the per-sprite seed as phase; only confetti sets
            // flutter.
            if (sp.flutter > 0) {
                sp.vx += Math.sin(sp.age * 0.35 + sp.seed) * sp.flutter;
                sp.vz += Math.cos(sp.age * 0.30 + sp.seed) * sp.flutter;
            }
            sp.x += sp.vx;
            sp.y += sp.vy;
            sp.z += sp.vz;
            sp.roll += sp.spin;
            // The age is incremented first, so a life of 20 removes the sprite after its 20th
            // active tick.
            if (++sp.age >= sp.life) it.remove();
        }
        // Words age even while others are delayed; a word with life 40 is removed on its 40th
        // tick.
        WORDS.removeIf(w -> ++w.age >= w.life);

        // Trails: sample each visible ball's position.
        Set<Integer> seen = new HashSet<>();
        // Only entities the level currently returns for rendering are sampled, so balls outside
        // that set get no new points.
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof GolfBallEntity ball) {
                seen.add(ball.getId());
                Trail trail = TRAILS.computeIfAbsent(ball.getId(), id -> new Trail());
                // Points are taken at the ball's center, one radius above its position.
                Vec3 p = ball.position().add(0, GolfBallEntity.BALL_RADIUS, 0);
                // A changed warp count means the ball jumped, so old points are dropped and the
                // trail restarts from the new position instead of drawing a streak between the two
                // places.
                if (trail.warp != ball.getWarpCount()) {   // teleport/respawn: don't streak across
                    trail.points.clear();
                    trail.warp = ball.getWarpCount();
                }
                trail.points.addLast(p);
                trail.perfect = ball.isPerfectShot();
                // Point cap by shot type: 12 samples normally, 18 for a perfect shot.
                int maxPoints = trail.perfect ? TRAIL_LENGTH + 6 : TRAIL_LENGTH;
                while (trail.points.size() > maxPoints) trail.points.removeFirst();
                // Also cap the trail by its total length.
                double maxLength = trail.perfect ? 14.0 : 9.0;
                trimTrailLength(trail, maxLength);
                if (trail.perfect && trail.points.size() >= 2) {
                    // The newest point was just appended, so the point before it is the previous
                    // tick's sample and the difference is this tick's movement.
                    Vec3 vel = p.subtract(new ArrayList<>(trail.points).get(trail.points.size() - 2));
                    // 0.0025 is 0.05 squared: sparks are spawned only while the ball moves more
                    // than 0.05 blocks per tick.
                    if (vel.lengthSqr() > 0.0025) cometSparks(p, vel);
                }
            }
        }
        // Trails of balls not seen this tick are dropped, so a ball that comes back starts a fresh
        // trail.
        TRAILS.keySet().retainAll(seen);
    }

    // ---- rendering ----------------------------------------------------------

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing happens once per frame at the after-particles stage; other stages of the event
        // are ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Nothing to draw means no camera, buffer or batch work this frame.
        if (SPRITES.isEmpty() && WORDS.isEmpty() && TRAILS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        // Partial tick between the last two ticks, used to interpolate every position, roll and
        // age.
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();

        // Pass 1: alpha-blended geometry (smoke, confetti, words).
        for (Sprite sp : SPRITES) {
            // Sprites still waiting on their delay are skipped in both passes.
            if (sp.delay == 0 && !sp.additive) {
                renderSprite(sp, poseStack, buffer, camera, cam, pt);
            }
        }
        renderWords(poseStack, buffer, camera, cam, pt, mc.font);
        // Ending the batch flushes the blended sprites and words before any additive geometry is
        // drawn.
        buffer.endBatch();

        // Pass 2: additive geometry (flares, shockwaves, sparks, trails).
        for (Sprite sp : SPRITES) {
            if (sp.delay == 0 && sp.additive) {
                renderSprite(sp, poseStack, buffer, camera, cam, pt);
            }
        }
        renderTrails(poseStack, buffer, cam, pt, mc);
        buffer.endBatch();
    }

    private static void renderSprite(Sprite sp, PoseStack poseStack, MultiBufferSource buffer,
                                     Camera camera, Vec3 cam, float pt) {
        // Life fraction from 0 to 1, including the partial tick; clamped so the last frame before
        // removal does not overshoot.
        float t = Mth.clamp((sp.age + pt) / sp.life, 0f, 1f);
        // Looping sprites step frames by time plus seed; one-shot sprites spread the sheet over
        // their life, e.g. 8 frames at t = 0.5 gives frame 4, and t = 1 gives 8, limited to frame
        // 7.
        int frame = sp.loop
                ? (int) ((sp.age + pt + sp.seed) / sp.ticksPerFrame)
                : Math.min(sp.sheet.frames() - 1, (int) (t * sp.sheet.frames()));
        // Quadratic ease-out: t = 0.5 gives 0.75, so most of the growth happens early.
        float ease = 1f - (1f - t) * (1f - t);   // ease-out expansion
        float size = Mth.lerp(ease, sp.size0, sp.size1);
        float a = sp.alpha;
        // Linear fade over the last 35% of life: t = 0.825 halves alpha and t = 1 reaches zero.
        if (sp.fadeOut && t > 0.65f) a *= 1f - (t - 0.65f) / 0.35f;
        // Sprites that are nearly invisible or have shrunk to nothing are not drawn at all.
        if (a <= 0.01f || size <= 0.001f) return;

        // Positions are made camera-relative after interpolation, and the quads are built around
        // this offset.
        float x = (float) (Mth.lerp(pt, sp.xo, sp.x) - cam.x);
        float y = (float) (Mth.lerp(pt, sp.yo, sp.y) - cam.y);
        float z = (float) (Mth.lerp(pt, sp.zo, sp.z) - cam.z);
        float roll = Mth.lerp(pt, sp.rollO, sp.roll);

        VertexConsumer vc = sp.additive
                ? FxDraw.additive(buffer, sp.sheet)
                : FxDraw.alpha(buffer, sp.sheet);
        PoseStack.Pose pose = poseStack.last();
        // Only u depends on the frame; sprite sheets are read from row 0.
        float u0 = sp.sheet.u0(frame), u1 = sp.sheet.u1(frame);
        float v0 = sp.sheet.v0(0), v1 = sp.sheet.v1(0);
        switch (sp.orient) {
            case BILLBOARD -> {
                // Camera rotation makes the quad face the viewer, then roll turns it about the
                // view axis.
                Quaternionf q = new Quaternionf(camera.rotation()).rotateZ(roll);
                Vector3f ax = q.transform(new Vector3f(size, 0, 0));
                Vector3f ay = q.transform(new Vector3f(0, size, 0));
                FxDraw.quad(vc, pose, x, y, z, ax.x, ax.y, ax.z, ay.x, ay.y, ay.z,
                        u0, v0, u1, v1, sp.r, sp.g, sp.b, a, sp.additive, FxDraw.FULL_BRIGHT);
            }
            case FLAT -> {
                // Horizontal quad: both axes lie in the x-z plane, turned by roll.
                float c = Mth.cos(roll) * size, s = Mth.sin(roll) * size;
                FxDraw.quad(vc, pose, x, y, z, c, 0, s, -s, 0, c,
                        u0, v0, u1, v1, sp.r, sp.g, sp.b, a, sp.additive, FxDraw.FULL_BRIGHT);
            }
            case FLAT_DIR -> {
                float len = sp.length;
                // First axis is perpendicular to (dirX, dirZ) with the sprite's size, second runs
                // along it with the sprite's length.
                FxDraw.quad(vc, pose, x, y, z, sp.dirZ * size, 0, -sp.dirX * size,
                        sp.dirX * len, 0, sp.dirZ * len,
                        u0, v0, u1, v1, sp.r, sp.g, sp.b, a, sp.additive, FxDraw.FULL_BRIGHT);
            }
            case PILLAR -> {
                float half = sp.length / 2f;
                // x and z are sprite minus camera, so their negation points from the sprite to the
                // camera; the side axis is perpendicular to that, which turns the beam about the
                // vertical to face the viewer.
                double dx = -x, dz = -z;
                double len = Math.sqrt(dx * dx + dz * dz);
                // With the camera straight above or below the beam the horizontal direction is
                // undefined, so the x axis is used instead.
                float sx = len < 1e-4 ? 1f : (float) (dz / len);
                float sz = len < 1e-4 ? 0f : (float) (-dx / len);
                // The quad is centered half the length above the base so the beam rises from the
                // base point.
                FxDraw.quad(vc, pose, x, y + half, z, sx * size, 0, sz * size, 0, half, 0,
                        u0, v0, u1, v1, sp.r, sp.g, sp.b, a, sp.additive, FxDraw.FULL_BRIGHT);
            }
            case WALL -> {
                // Upright quad facing along (dirX, dirZ).
                FxDraw.quad(vc, pose, x, y, z, sp.dirZ * size, 0, -sp.dirX * size,
                        0, size, 0,
                        u0, v0, u1, v1, sp.r, sp.g, sp.b, a, sp.additive, FxDraw.FULL_BRIGHT);
            }
        }
    }

    private static void renderWords(PoseStack poseStack, MultiBufferSource buffer, Camera camera,
                                    Vec3 cam, float pt, Font font) {
        for (Word w : WORDS) {
            float age = w.age + pt;
            float s;
            // Pop-in over the first 6 ticks: scale rises from 0 to 1.3 in the first 60% and
            // settles back to 1.0; at age 3, k = 0.5 gives about 1.08.
            if (age < 6f) {
                float k = age / 6f;
                s = k < 0.6f ? Mth.lerp(k / 0.6f, 0f, 1.3f) : Mth.lerp((k - 0.6f) / 0.4f, 1.3f, 1.0f);
            } else {
                // After the pop-in the word breathes by plus or minus 3%.
                s = 1f + 0.03f * Mth.sin(age * 0.25f);
            }
            float alpha = 1f;
            // Fade-out covers the last 12 ticks: for life 40 it starts at age 28, and at age 34 f
            // = 0.5 gives 1.25 times the size and half alpha.
            float outStart = w.life - 12;
            if (age > outStart) {
                float f = Mth.clamp((age - outStart) / 12f, 0f, 1f);
                s *= 1f + 0.5f * f;
                alpha = 1f - f;
            }
            if (alpha <= 0.02f || s <= 0.01f) continue;
            // The packet scale is applied after the animation, so it scales both the quad and the
            // subtitle offset.
            s *= w.scale;
            // Slow climb of 0.008 blocks per tick plus a bob of up to 0.12 blocks, with a small
            // side-to-side tilt below.
            float rise = age * 0.008f + 0.12f * Mth.sin(age * 0.12f);
            float roll = 0.07f * Mth.sin(age * 0.18f);
            // Animated frames play during the first 14 ticks of every 40-tick cycle.
            int phase = (int) age % 40;
            // In the first 14 ticks of each 40-tick cycle the frame runs 1,1,2,2,... up to 7; the
            // rest of the cycle shows frame 0.
            int frame = phase < 14 ? Math.min(7, 1 + phase / 2) : 0;
            // The sheet's rows must follow the ResultWord declaration order, since the ordinal
            // picks the row.
            int row = w.word.ordinal();
            FxSheet sheet = FxSheet.WORDS;

            poseStack.pushPose();
            poseStack.translate(w.x - cam.x, w.y - cam.y + rise, w.z - cam.z);
            // Aligns the pose with the camera so the word faces the viewer, then applies the tilt
            // about the view axis.
            poseStack.mulPose(camera.rotation());
            poseStack.mulPose(Axis.ZP.rotation(roll));
            float halfW = 1.6f * s, halfH = 0.4f * s;
            FxDraw.quad(FxDraw.alpha(buffer, sheet), poseStack.last(),
                    0, 0, 0, halfW, 0, 0, 0, halfH, 0,
                    sheet.u0(frame), sheet.v0(row), sheet.u1(frame), sheet.v1(row),
                    1f, 1f, 1f, alpha, false, FxDraw.FULL_BRIGHT);

            if (w.subtitle != null && alpha > 0.05f) {
                poseStack.pushPose();
                // Moves the subtitle just below the word quad, with a small z offset so text and
                // quad are not in one plane.
                poseStack.translate(0, -halfH - 0.12f * w.scale, 0.01f);
                float ts = 0.022f * w.scale;
                // Font units are pixels with y growing down, so 0.022 converts to blocks and the
                // negative y scale turns the text upright.
                poseStack.scale(ts, -ts, ts);
                int textW = font.width(w.subtitle);
                // Alpha is kept at 8 or more; vanilla Font treats a color whose top alpha bits are
                // all zero as opaque, which would pop the text to full opacity at the end of the
                // fade.
                int a = Mth.clamp((int) (alpha * 255f), 8, 255);
                // The x offset of minus half the width centers the text; the background argument
                // gives a dark backing up to alpha 96 that fades with the word.
                font.drawInBatch(w.subtitle, -textW / 2f, 0, (a << 24) | 0xFFFFFF, true,
                        poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL,
                        (int) (alpha * 96f) << 24, FxDraw.FULL_BRIGHT);
                poseStack.popPose();
            }
            poseStack.popPose();
        }
    }

    /** Ribbon per ball: a speed-colored ribbon normally, and a rainbow comet with a
     *  bright core and flaring head for perfect shots. The newest point is the ball's
     *  render position so the ribbon stays attached while moving. */
    private static void renderTrails(PoseStack poseStack, MultiBufferSource buffer, Vec3 cam,
                                     float pt, Minecraft mc) {
        // Trails render only while a level exists, since the ball entities are looked up in it.
        if (TRAILS.isEmpty() || mc.level == null) return;
        VertexConsumer vc = FxDraw.additive(buffer, FxSheet.TRAIL);
        PoseStack.Pose pose = poseStack.last();
        float time = mc.level.getGameTime() + pt;
        // The trail texture frame is chosen from level game time, so all ribbons animate together.
        int frame = FxSheet.TRAIL.loopFrame(time, 2f);
        float u0 = FxSheet.TRAIL.u0(frame), u1 = FxSheet.TRAIL.u1(frame);
        for (Map.Entry<Integer, Trail> entry : TRAILS.entrySet()) {
            Trail trail = entry.getValue();
            Entity ball = mc.level.getEntity(entry.getKey());
            // A trail whose ball is no longer in the level, or with fewer than two points, draws
            // nothing this frame.
            if (ball == null || trail.points.size() < 2) continue;

            List<Vec3> pts = new ArrayList<>(trail.points);
            // The last sample is replaced by the interpolated ball position, so the ribbon head
            // follows the ball between ticks.
            pts.set(pts.size() - 1, ball.getPosition(pt).add(0, GolfBallEntity.BALL_RADIUS, 0));

            int n = pts.size();
            // Speed is the length of the newest segment, from the previous sample to the
            // interpolated head.
            double speed = pts.get(n - 1).distanceTo(pts.get(n - 2));
            // Too short a trail: draw nothing.
            double total = 0;
            for (int i = 1; i < n; i++) total += pts.get(i).distanceTo(pts.get(i - 1));
            if (total < 0.15) continue;
            float[] base = speedColor(speed);
            // A still ball gets alpha 0.2; at 0.2 blocks per tick or more the ribbon is fully
            // opaque.
            float speedAlpha = Math.min(1f, (float) speed * 4f + 0.2f); // slow balls fade

            if (trail.perfect) {
                // Comet: wide rainbow outer ribbon + a bright core line.
                ribbon(vc, pose, pts, cam, 0.42f, time, true, null, 0.55f, u0, u1);
                ribbon(vc, pose, pts, cam, 0.16f, time, false,
                        new float[]{1f, 0.97f, 0.85f}, 1f, u0, u1);
                // Flaring head.
                Vec3 head = pts.get(n - 1);
                // Head flare pulses between 0.85 and 1.0 of its 0.55 size, facing the main camera.
                float pulse = 0.85f + 0.15f * Mth.sin(time * 1.3f);
                Quaternionf q = mc.gameRenderer.getMainCamera().rotation();
                Vector3f hx = q.transform(new Vector3f(0.55f * pulse, 0, 0));
                Vector3f hy = q.transform(new Vector3f(0, 0.55f * pulse, 0));
                FxSheet flare = FxSheet.FLARE;
                // Cycles flare frames 3, 4 and 5, switching every 1.5 ticks.
                int ff = (int) (time / 1.5f) % 3 + 3;
                FxDraw.quad(FxDraw.additive(buffer, flare), pose,
                        (float) (head.x - cam.x), (float) (head.y - cam.y), (float) (head.z - cam.z),
                        hx.x, hx.y, hx.z, hy.x, hy.y, hy.z,
                        flare.u0(ff), flare.v0(0), flare.u1(ff), flare.v1(0),
                        1f, 0.85f, 0.4f, 0.9f, true, FxDraw.FULL_BRIGHT);
                // The flare quad fetched a different consumer from the same buffer source, so the
                // trail consumer is fetched again for the ribbons of later balls.
                vc = FxDraw.additive(buffer, FxSheet.TRAIL);
            } else {
                ribbon(vc, pose, pts, cam, 0.13f, time, false, base, speedAlpha, u0, u1);
            }
        }
    }

    /** Drops the oldest points once the trail is longer than maxLength. */
    private static void trimTrailLength(Trail trail, double maxLength) {
        // Walks from the newest point back, summing segment lengths; the first segment that pushes
        // the total over maxLength is kept, so the trail can exceed the limit by one segment.
        // Example: segments of 3 with maxLength 7 cross at the third segment from the head, so
        // only the oldest of five points is removed.
        List<Vec3> pts = new ArrayList<>(trail.points);
        double total = 0;
        int keepFrom = 0;
        // The loop stops at index 1, so with fewer than two points nothing is removed.
        for (int i = pts.size() - 1; i > 0; i--) {
            total += pts.get(i).distanceTo(pts.get(i - 1));
            if (total > maxLength) {
                keepFrom = i - 1;
                break;
            }
        }
        for (int i = 0; i < keepFrom; i++) trail.points.removeFirst();
    }

    /** Comet sparks: embers flying backwards + a drifting star.
     *  pos = the ball, vel = this tick's movement (embers move against it). */
    private static void cometSparks(Vec3 pos, Vec3 vel) {
        // Two embers, one gold and one orange, are pushed back against 5% of the tick's movement
        // with some random scatter, shrinking from 0.35 to 0.05.
        for (int i = 0; i < 2; i++) {
            Sprite ember = new Sprite(FxSheet.FLARE,
                    pos.add(RANDOM.nextGaussian() * 0.08, RANDOM.nextGaussian() * 0.08,
                            RANDOM.nextGaussian() * 0.08))
                    .color(i == 0 ? 0xFFD040 : 0xFF7A20);
            ember.vx = -vel.x * 0.05 + RANDOM.nextGaussian() * 0.02;
            ember.vy = -vel.y * 0.05 + RANDOM.nextGaussian() * 0.02;
            ember.vz = -vel.z * 0.05 + RANDOM.nextGaussian() * 0.02;
            ember.size0 = 0.35f;
            ember.size1 = 0.05f;
            ember.life = 10 + RANDOM.nextInt(6);
            ember.fadeOut = true;
            add(ember);
        }
        // One star drifts up slowly under light gravity, white or pale gold at random.
        Sprite star = new Sprite(FxSheet.STAR, pos).color(RANDOM.nextBoolean() ? 0xFFFFFF : 0xFFE070);
        star.vx = RANDOM.nextGaussian() * 0.04;
        star.vy = 0.02 + RANDOM.nextFloat() * 0.04;
        star.vz = RANDOM.nextGaussian() * 0.04;
        star.gravity = 0.01;
        star.size0 = 0.14f;
        star.size1 = 0.03f;
        star.life = 14 + RANDOM.nextInt(8);
        star.loop = true;
        star.ticksPerFrame = 1f;
        add(star);
    }

    /** Ribbon side vector for a segment: the unit vector perpendicular to both the
     *  segment and the direction from the camera, so the ribbon faces the camera.
     *  Falls back to straight up when the two are (nearly) parallel. */
    private static Vector3f side(Vec3 seg, Vec3 toPoint) {
        // The cross product of the segment and the camera-to-point ray lies in the view plane, so
        // the ribbon is seen face-on; a near-zero result (length squared below 1e-8) means the
        // segment points at the camera.
        Vec3 c = seg.cross(toPoint);
        if (c.lengthSqr() < 1e-8) return new Vector3f(0, 1, 0);
        c = c.normalize();
        return new Vector3f((float) c.x, (float) c.y, (float) c.z);
    }

    /** Draw one ribbon from the trajectory points, tapering to the tail.
     *  rainbow: hue flows along the tail; otherwise solid color × alphaScale. */
    private static void ribbon(VertexConsumer vc, PoseStack.Pose pose, List<Vec3> pts, Vec3 cam,
                               float width, float time, boolean rainbow, float[] color,
                               float alphaScale, float u0, float u1) {
        // Points run oldest to newest; width and alpha grow along the index, so the oldest end has
        // zero width and alpha.
        int n = pts.size();
        Vector3f prevSide = null;
        for (int i = 0; i < n - 1; i++) {
            Vec3 a = pts.get(i), b = pts.get(i + 1);
            Vec3 seg = b.subtract(a);
            // Segments shorter than 0.001 blocks are skipped, so duplicate samples from a resting
            // ball give no degenerate quads and do not disturb prevSide.
            if (seg.lengthSqr() < 1e-6) continue;
            Vector3f side = side(seg, b.subtract(cam));
            // The first drawn segment takes its start side from its own start point, since there
            // is no earlier segment to share an edge with.
            if (prevSide == null) prevSide = side(seg, a.subtract(cam));
            // fa and fb are the point fractions along the trail; with 12 points the first segment
            // spans 0 to 1/11.
            float fa = (float) i / (n - 1), fb = (float) (i + 1) / (n - 1);
            float wa = width * fa, wb = width * fb; // taper to zero at the tail
            // Rainbow hue shifts with time and changes along the trail, so colors move along the
            // ribbon.
            float[] col = rainbow ? rainbow(time * 0.03f + fb) : color;
            float alpha = alphaScale * fb;
            float ax = (float) (a.x - cam.x), ay = (float) (a.y - cam.y), az = (float) (a.z - cam.z);
            float bx = (float) (b.x - cam.x), by = (float) (b.y - cam.y), bz = (float) (b.z - cam.z);
            // Reuse the previous segment's side vector at a, so neighbouring quads share
            // their edge and no seam opens at a bend.
            float[][] quad = {
                    {ax + prevSide.x * wa, ay + prevSide.y * wa, az + prevSide.z * wa, u1, 1f - fa},
                    {bx + side.x * wb, by + side.y * wb, bz + side.z * wb, u1, 1f - fb},
                    {bx - side.x * wb, by - side.y * wb, bz - side.z * wb, u0, 1f - fb},
                    {ax - prevSide.x * wa, ay - prevSide.y * wa, az - prevSide.z * wa, u0, 1f - fa},
            };
            // Corners run a-left, b-left, b-right, a-right; v is 1 minus the point fraction, so
            // the texture spans the whole trail from head to tail.
            FxDraw.quad4(vc, pose, quad, col[0], col[1], col[2], alpha, true, FxDraw.FULL_BRIGHT);
            prevSide = side;
        }
    }

    /** Trail color by speed: light blue when slow, through yellow to orange-red when fast. */
    private static float[] speedColor(double speed) {
        // Below 0.15 blocks per tick the trail is light blue, between 0.15 and 0.4 it blends to
        // yellow, then to orange-red; 0.275 gives k = 0.5, color (0.775, 0.9, 0.65).
        if (speed < 0.15) return new float[]{0.55f, 0.9f, 1.0f};   // light blue
        if (speed < 0.4) {
            float k = (float) ((speed - 0.15) / 0.25);
            return new float[]{Mth.lerp(k, 0.55f, 1.0f), Mth.lerp(k, 0.9f, 0.9f), Mth.lerp(k, 1f, 0.3f)};
        }
        // k is capped at 1, so any speed of 1.0 or more gives the same orange-red.
        float k = (float) Math.min(1.0, (speed - 0.4) / 0.6);
        return new float[]{1f, Mth.lerp(k, 0.9f, 0.35f), Mth.lerp(k, 0.3f, 0.2f)};
    }

    /** Rainbow color for hue h (wrapped into [0, 1)), fairly saturated and bright. */
    private static float[] rainbow(float h) {
        // Subtracting the floor wraps the hue, e.g. 1.25 becomes 0.25; saturation 0.7 and value
        // 1.0 are fixed.
        int rgb = Mth.hsvToRgb(h - (float) Math.floor(h), 0.7f, 1.0f);
        return new float[]{FxDraw.red(rgb), FxDraw.green(rgb), FxDraw.blue(rgb)};
    }
}
