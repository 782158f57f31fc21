package com.music.minigolf.block.course;

import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.init.ModSounds;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.Vec3;

/** The material a course piece is made of: ball friction and bounce, block sound and light level. */
public enum Terrain {
    /**
     * Friction and bounce of 1.0 leave the ball unchanged, so every colour here plays alike. Only
     * NEON has light above 0, which makes it the only emissive terrain.
     */
    FELT("", 1.0, 1.0, SoundType.WOOL, 0),
    BLUE("blue", 1.0, 1.0, SoundType.WOOL, 0),
    SAND("sand", 1.0, 1.0, SoundType.WOOL, 0),
    RED("red", 1.0, 1.0, SoundType.WOOL, 0),
    SNOW("snow", 1.0, 1.0, SoundType.WOOL, 0),
    PURPLE("purple", 1.0, 1.0, SoundType.WOOL, 0),
    ORANGE("orange", 1.0, 1.0, SoundType.WOOL, 0),
    NEON("neon", 1.0, 1.0, SoundType.WOOL, 10),
    /**
     * MUD raises friction to 1.8 and cuts bounce to 0.45, and it is the only terrain that reacts
     * to landings.
     */
    MUD("mud", 1.8, 0.45, SoundType.MUD, 0) {
        @Override
        void onBallLanded(Level level, Vec3 pos, double impact) {
            // soft landings make no splot
            if (impact < 0.12) return;
            // Volume rises with impact and caps at 0.7 from impact 0.3 up; for example, 0.2 gives
            // 0.55. Pitch varies randomly between 1.10 and 1.30.
            GolfFx.sound(level, pos, ModSounds.SPLOT,
                    (float) Math.min(0.7, 0.25 + impact * 1.5),
                    1.10F + level.random.nextFloat() * 0.20F);
            // Effect size reaches its cap of 1.0 at impact 0.3. The softest landing that gets
            // here, 0.12, gives 0.64.
            GolfFx.fx(level, FxKind.MUD, pos, 0x6B4A2A,
                    (float) Math.min(1.0, 0.4 + impact * 2.0), 0, 0);
        }
    };

    public final String id;
    public final SoundType sound;
    public final int light;
    final double friction;
    final double bounce;

    Terrain(String id, double friction, double bounce, SoundType sound, int light) {
        this.id = id;
        this.friction = friction;
        this.bounce = bounce;
        this.sound = sound;
        this.light = light;
    }

    /** True for terrains that give off light. */
    public boolean emissive() {
        return light > 0;
    }

    /** Called when the ball lands on this terrain, with its impact speed. Does nothing by default. */
    void onBallLanded(Level level, Vec3 pos, double impact) {
    }
}
