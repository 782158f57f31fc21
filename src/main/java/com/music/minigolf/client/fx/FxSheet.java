package com.music.minigolf.client.fx;

import net.minecraft.resources.ResourceLocation;

/**
 * A sprite sheet bundled in {@code assets/minigolf/textures/fx}: animation frames laid out
 * left to right, with optional rows stacked top to bottom.
 *
 * @param texture The full-sheet texture.
 * @param frames  Frame count per row.
 * @param rows    Sheet rows; 1 if it's a simple sequence strip.
 */
public record FxSheet(ResourceLocation texture, int frames, int rows) {
    public static final FxSheet SHOCKWAVE = of("shockwave", 8);
    public static final FxSheet FLARE = of("flare", 8);
    public static final FxSheet STAR = of("star", 8);
    public static final FxSheet CONFETTI = of("confetti", 8);
    public static final FxSheet PUFF = of("puff", 8);
    public static final FxSheet IMPACT = of("impact", 6);
    public static final FxSheet SPEED_LINES = of("speed_lines", 8);
    public static final FxSheet VORTEX = of("vortex", 8);
    public static final FxSheet BEAM = of("beam", 8);
    public static final FxSheet TRAIL = of("trail", 4);
    public static final FxSheet RUNES = of("runes", 8);
    public static final FxSheet BUMPER_FLASH = of("bumper_flash", 6);
    public static final FxSheet JUMP_PLATE = of("jump_plate", 8);
    public static final FxSheet AIM_BEAM = of("aim_beam", 8);
    public static final FxSheet DROPLET = of("droplet", 8);
    public static final FxSheet SPLASH = of("splash", 8);
    public static final FxSheet BLACK_HOLE = of("black_hole", 8);
    public static final FxSheet GRAVITY_FIELD = of("gravity_field", 8);
    public static final FxSheet EVENT_HORIZON = of("event_horizon", 8);
    /**
     * Text sheet: 8 columns by 18 rows.
     */
    public static final FxSheet WORDS = new FxSheet(tex("words"), 8, 18);

    /**
     * Single-row strip: every frame spans the full height (v 0..1).
     */
    private static FxSheet of(String name, int frames) {
        return new FxSheet(tex(name), frames, 1);
    }

    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("minigolf", "textures/fx/" + name + ".png");
    }

    /**
     * floorMod wraps any index into 0..frames-1. With 8 frames, frame -1 gives u 0.875..1.0 and
     * frame 9 gives 0.125..0.25.
     */
    public float u0(int frame) {
        return (float) Math.floorMod(frame, frames) / frames;
    }

    public float u1(int frame) {
        return (float) (Math.floorMod(frame, frames) + 1) / frames;
    }

    /**
     * Rows are not wrapped; callers must pass 0..rows-1. For WORDS, row 3 covers v 3/18..4/18.
     */
    public float v0(int row) {
        return (float) row / rows;
    }

    public float v1(int row) {
        return (float) (row + 1) / rows;
    }

    /**
     * Continuous-time -> frame index for looping animation, where {@code ticksPerFrame}
     * is game ticks per frame.
     */
    public int loopFrame(float time, float ticksPerFrame) {
        // Truncates toward zero: time 20 with 2 ticks per frame gives 10 % 8 = 2. A negative time
        // yields a negative index, which u0/u1 still wrap.
        return (int) (time / ticksPerFrame) % frames;
    }
}
