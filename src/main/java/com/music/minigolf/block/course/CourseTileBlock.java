/*
 * Plain full-block course tiles that report ball friction, bounce and landing behaviour. The base
 * class takes all three from a Terrain, felt by default. The nested Sand, Ice and Mud tiles
 * replace friction and bounce with fixed numbers; Mud also adds its own landing sound and effect.
 * Rough is configurable through its constructor: it lowers its collision top, spawns effects on
 * landing, and can turn a rolling ball sideways by a random angle.
 */
package com.music.minigolf.block.course;

import com.mojang.serialization.MapCodec;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.init.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Course surface tiles with physics character and sounds/effects. The base uses a Terrain, felt by default. */
public class CourseTileBlock extends Block implements CoursePiece {
    /**
     * Built through the one-argument constructor, so a codec-made tile uses Terrain.FELT.
     */
    public static final MapCodec<CourseTileBlock> CODEC = simpleCodec(CourseTileBlock::new);
    private final Terrain terrain;

    public CourseTileBlock(Properties properties) {
        this(properties, Terrain.FELT);
    }

    public CourseTileBlock(Properties properties, Terrain terrain) {
        super(properties);
        this.terrain = terrain;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public double ballFriction() {
        return terrain.friction;
    }

    @Override
    public double ballBounce() {
        return terrain.bounce;
    }

    @Override
    public void onBallLanded(Level level, Vec3 pos, double impactSpeed) {
        terrain.onBallLanded(level, pos, impactSpeed);
    }

    /** Slow, grabby sand. */
    public static class Sand extends CourseTileBlock {
        /**
         * Sand has only the one-argument constructor, so its inherited terrain is FELT. Because
         * Sand does not override onBallLanded, landings still run FELT's landing behaviour.
         */
        public static final MapCodec<CourseTileBlock.Sand> SAND_CODEC = simpleCodec(CourseTileBlock.Sand::new);

        public Sand(Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends Block> codec() {
            return SAND_CODEC;
        }

        @Override
        public double ballFriction() {
            // Four times the base rolling friction, going by the interface's multiplier meaning.
            return 4.0;
        }

        @Override
        public double ballBounce() {
            return 0.15;
        }
    }

    /** Slick ice: the ball keeps most of its speed. */
    public static class Ice extends CourseTileBlock {
        /**
         * Like Sand, Ice keeps FELT as its terrain and so also gets FELT's landing behaviour.
         */
        public static final MapCodec<CourseTileBlock.Ice> ICE_CODEC = simpleCodec(CourseTileBlock.Ice::new);

        public Ice(Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends Block> codec() {
            return ICE_CODEC;
        }

        @Override
        public double ballFriction() {
            return 0.2;
        }

        @Override
        public double ballBounce() {
            // Above 1.0, so a landing bounce here keeps more speed than in the plain case.
            return 1.1;
        }
    }

    /**
     * Thick mud: drinks speed, barely bounces, splats on landing.
     */
    public static class Mud extends CourseTileBlock {
        public static final MapCodec<CourseTileBlock.Mud> MUD_CODEC = simpleCodec(CourseTileBlock.Mud::new);

        public Mud(Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends Block> codec() {
            return MUD_CODEC;
        }

        @Override
        public double ballFriction() {
            return 9.0;
        }

        @Override
        public double ballBounce() {
            return 0.03;
        }

        @Override
        public void onBallLanded(Level level, Vec3 pos, double impactSpeed) {
            // Soft landings below 0.08 produce no sound or effect.
            if (impactSpeed < 0.08) return;
            // Volume is 0.4 + 2 × impact, capped at 1.0. An impact of 0.1 gives 0.6, and 0.3 or
            // more gives the cap. Pitch is drawn from 0.9 up to 1.1.
            GolfFx.sound(
                    level,
                    pos,
                    ModSounds.SPLOT,
                    (float) Math.min(1.0, 0.4 + impactSpeed * 2.0),
                    0.9f + level.random.nextFloat() * 0.2f);
            // Effect size is 0.6 + 3 × impact, capped at 1.6. An impact of 0.1 gives 0.9, and the
            // cap is reached from about 0.33.
            GolfFx.fx(
                    level,
                    FxKind.MUD,
                    pos,
                    0x6B4A2A,
                    (float) Math.min(1.6, 0.6 + impactSpeed * 3.0),
                    0,
                    0);
            // The floating word appears only on hard landings above 0.2, shown 1.2 blocks above
            // the landing point.
            if (impactSpeed > 0.2) {
                GolfFx.word(level, ResultWord.SPLOT, pos.add(0, 1.2, 0), "", -1, 0.4f);
            }
        }
    }

    /**
     * Rough grass that fights the ball: heavy friction and, while it's rolling, a chance of a
     * small random sideways deflection, so a putt over it snakes instead of running straight.
     */
    public static class Rough extends CourseTileBlock {
        public static final MapCodec<CourseTileBlock.Rough> ROUGH_CODEC = simpleCodec(CourseTileBlock.Rough::new);
        private final double friction;
        private final double bounce;
        /**
         * Probability, from 0 to 1, that a single onBallRolling call deflects the ball.
         */
        private final float deflectChance;
        /**
         * minDeg and maxDeg bound the random turn angle in degrees. Each deflection goes left or
         * right with equal chance.
         */
        private final float minDeg;
        private final float maxDeg;
        private final int fxColor;

        public Rough(Properties properties) {
            // Defaults are friction 2.6, bounce 0.5, an 18% chance per call, and turns of 6 to 16
            // degrees.
            this(properties, 2.6, 0.5, 0.18f, 6f, 16f, 0x4E9A3A);
        }

        public Rough(
                Properties properties,
                double friction,
                double bounce,
                float deflectChance,
                float minDeg,
                float maxDeg,
                int fxColor) {
            super(properties);
            this.friction = friction;
            this.bounce = bounce;
            this.deflectChance = deflectChance;
            this.minDeg = minDeg;
            this.maxDeg = maxDeg;
            this.fxColor = fxColor;
        }

        @Override
        protected MapCodec<? extends Block> codec() {
            return ROUGH_CODEC;
        }

        /* Collision just short of a full block tall. */
        private static final VoxelShape COLLISION = Shapes.box(0, 0, 0, 1, 0.9999, 1);

        @Override
        protected VoxelShape getCollisionShape(
                BlockState state,
                BlockGetter level,
                BlockPos pos,
                CollisionContext context) {
            // Only collision is lowered. The outline shape stays the inherited full cube.
            return COLLISION;
        }

        @Override
        public double ballFriction() {
            return friction;
        }

        @Override
        public double ballBounce() {
            return bounce;
        }

        @Override
        public void onBallLanded(Level level, Vec3 pos, double impactSpeed) {
            // Landings below 0.1 are ignored. Size is 0.5 + 2.5 × impact, capped at 1.2, so an
            // impact of 0.2 gives 1.0.
            if (impactSpeed < 0.1) return;
            GolfFx.fx(
                    level,
                    FxKind.MUD,
                    pos,
                    fxColor,
                    (float) Math.min(1.2, 0.5 + impactSpeed * 2.5),
                    0,
                    0);
        }

        @Override
        public Vec3 onBallRolling(Level level, Vec3 pos, Vec3 velocity) {
            // Horizontal speed, the square root of x² + z².
            double speed = velocity.horizontalDistance();
            // Slow balls under 0.02 are never turned. Otherwise nextFloat, in [0, 1), must not
            // exceed deflectChance; with the defaults that is about 18% of calls.
            if (speed < 0.02 || level.random.nextFloat() > deflectChance) return velocity;
            // Uniform angle from minDeg up to maxDeg.
            double angleDeg = minDeg + level.random.nextFloat() * (maxDeg - minDeg);
            double rad = Math.toRadians(angleDeg) * (level.random.nextBoolean() ? 1 : -1);
            double cos = Math.cos(rad);
            double sin = Math.sin(rad);
            // Kicked-up grass as the ball plows through.
            if (speed > 0.08 && level.random.nextFloat() < 0.4f) {
                GolfFx.fx(level, FxKind.MUD, pos, fxColor, 0.45f, 0, 0);
            }
            // Rotates x and z by the angle and leaves y alone, so horizontal speed is unchanged.
            // For example, (0.1, 0, 0) turned by 10 degrees gives about (0.0985, 0, 0.0174).
            return new Vec3(velocity.x * cos - velocity.z * sin, velocity.y,
                    velocity.x * sin + velocity.z * cos);
        }
    }
}
