package com.music.minigolf.block.obstacle;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;

/**
 * The track blocks, one concrete block per track profile. Each profile
 * maps a distance {@code s} along the track to a {lateral, height, forward}
 * point.
 */
public final class Tracks {

    private Tracks() {
    }

    /** Smooth single bump 0→height→0 across (a,b); C¹ at the ends. */
    private static double hump(double s, double a, double b, double height) {
        // Outside (a,b) the squared sine would repeat as extra bumps, so the range is cut here. A
        // zero-width range (a == b) also returns here, before the division.
        if (s <= a || s >= b) return 0;
        double t = Math.sin(Math.PI * (s - a) / (b - a));
        // sin² has zero slope at both ends. The peak equals height at (a+b)/2.
        return height * t * t;
    }

    /** Launch ramp: rolls up an eased quadratic and launches off the end. */
    public static class JumpRamp extends TrackBlock {
        public static final MapCodec<JumpRamp> CODEC = simpleCodec(JumpRamp::new);
        public static final double LENGTH = 2.0;
        public static final double HEIGHT = 0.75;

        public JumpRamp(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            return LENGTH;
        }

        @Override public double[] point(double s, double lat0) {
            // Height grows as f². It is level at s=0 and reaches HEIGHT 0.75 at s=LENGTH 2, where
            // the slope dy/ds = 2*HEIGHT/LENGTH = 0.75.
            double f = s / LENGTH;
            return new double[]{ease(lat0, s), HEIGHT * f * f, s};
        }

        @Override public boolean reversible() {
            return false;
        }

        @Override public Exit exitAtEnd() {
            return Exit.LAUNCH;
        }
    }

    /** U-bend (half-pipe): eased descent, bottomed-out mid-arc, eased rise. */
    public static class HalfPipe extends TrackBlock {
        public static final MapCodec<HalfPipe> CODEC = simpleCodec(HalfPipe::new);
        public static final double LENGTH = 3.0;
        public static final double DEPTH = 1.0;

        public HalfPipe(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            return LENGTH;
        }

        @Override public double[] point(double s, double lat0) {
            // -DEPTH·sin² bottoms out at -1.0 at s=1.5 and is level at both rims and at the
            // bottom.
            double k = Math.sin(Math.PI * s / LENGTH); // 0 → 1 → 0
            return new double[]{ease(lat0, s), -DEPTH * k * k, s};
        }

        @Override public double friction() {
            return 0.94;
        }

        @Override public double drag() {
            return 0.006;
        }

        @Override public double gravity() {
            return 0.03;
        }
    }

    /** Roller coaster: a chain of gentle hills that trade height for speed. */
    public static class Coaster extends TrackBlock {
        public static final MapCodec<Coaster> CODEC = simpleCodec(Coaster::new);
        public static final double LENGTH = 6.0;

        public Coaster(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            return LENGTH;
        }

        @Override public double[] point(double s, double lat0) {
            // Two bumps with flat gaps at s 0–0.4, 2.6–3.2 and 5.4–6. The first peaks at 1.0 at
            // s=1.5, the second at 0.7 at s=4.3.
            double y = hump(s, 0.4, 2.6, 1.0) + hump(s, 3.2, 5.4, 0.7);
            return new double[]{ease(lat0, s), y, s};
        }

        @Override public double friction() {
            return 0.975;
        }

        @Override public double drag() {
            return 0.004;
        }

        @Override public double gravity() {
            return 0.03;
        }
    }

    /** Winding slide: a flat entry, then a side-to-side swing while dropping. */
    public static class Slide extends TrackBlock {
        public static final MapCodec<Slide> CODEC = simpleCodec(Slide::new);
        public static final double ENTRY = 1.0;
        public static final double LENGTH = 6.0;
        public static final double DROP = 3.0;
        public static final double SWING = 1.1;

        public Slide(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            // Total length is 7.0. Forward stays equal to s throughout, so the entry and the swing
            // meet at forward 1.0.
            return ENTRY + LENGTH;
        }

        @Override public double[] point(double s, double lat0) {
            if (s <= ENTRY) {
                return new double[]{ease(lat0, s), 0, s};
            }
            double u = (s - ENTRY) / LENGTH;
            // Both sine factors are zero at u=0 and u=1, so the swing starts and ends on the
            // centre line. lat0 plays no part after the entry.
            double lat = SWING * Math.sin(2 * Math.PI * u) * Math.sin(Math.PI * u);
            double height = -DROP * ObstacleMath.smooth(u);
            return new double[]{lat, height, s};
        }

        @Override public double friction() {
            return 0.99;
        }
    }

    /** Spiral funnel: the radius shrinks linearly over three turns, then the ball drops out. */
    public static class Funnel extends TrackBlock {
        public static final MapCodec<Funnel> CODEC = simpleCodec(Funnel::new);
        public static final double ENTRY = 1.5;
        public static final double R0 = 1.0;
        public static final double RMIN = 0.15;
        public static final double TURNS = 3.0;
        public static final double DROP = 0.9;
        /**
         * THETA = TURNS·2π = 6π. K below is 0.85/6π ≈ 0.0451, and SPIRAL is 6π·1.15/2 ≈ 10.84. All
         * three are literals, so changing R0, RMIN or TURNS means recomputing them by hand.
         */
        public static final double THETA = 18.84955592153876;
        // radius lost per radian: (R0 - RMIN) / THETA
        private static final double K = 0.04509390054270368;
        // arc length of the spiral: THETA * (R0 + RMIN) / 2
        public static final double SPIRAL = 10.838494654884785;

        public Funnel(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            return ENTRY + SPIRAL;
        }

        @Override public double[] point(double s, double lat0) {
            if (s <= ENTRY) {
                return new double[]{ease(lat0, s), 0, s};
            }
            // Past ENTRY + SPIRAL the position holds at the spiral's end.
            double ps = Math.min(SPIRAL, s - ENTRY);
            // invert the arc length ps = theta - K*theta^2/2
            double inner = Math.max(0, 1 - 2 * K * ps);
            // At ps = SPIRAL, inner = 1 - 2·0.0451·10.84 ≈ 0.0225, its root is 0.15, and theta =
            // 0.85/K = 6π. The max(0, …) keeps rounding near that end from giving a negative root
            // argument.
            double theta = (1 - Math.sqrt(inner)) / K;
            // r falls linearly from 1.0 (R0) at theta 0 to RMIN 0.15 at 6π.
            double r = R0 - K * theta;
            // At theta 0 this gives lat 0 and approach ENTRY, matching the end of the entry. After
            // three whole turns cos is 1, so the exit sits at lat 0.85, approach 1.5. Unlike the
            // other profiles, forward here is not s.
            double lat = R0 - r * Math.cos(theta);
            // 0.85 is R0 - RMIN, so height runs from 0 down to -DROP = -0.9 as r shrinks.
            double height = -DROP * (R0 - r) / 0.85;
            double approach = ENTRY + r * Math.sin(theta);
            return new double[]{lat, height, approach};
        }

        @Override public boolean reversible() {
            return false;
        }

        @Override public Exit exitAtEnd() {
            return Exit.DROP;
        }

        @Override public double friction() {
            return 0.998;
        }

        @Override public double drag() {
            return 0.0005;
        }
    }

    /** Switch with two paths, chosen by the variant. */
    public static class RandomSwitch extends TrackBlock {
        public static final MapCodec<RandomSwitch> CODEC = simpleCodec(RandomSwitch::new);
        public static final double LENGTH = 3.0;

        public RandomSwitch(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            return LENGTH;
        }

        @Override public int variants() {
            return 2;
        }

        @Override public double[] point(double s, double lat0) {
            return point(s, lat0, 0);
        }

        @Override public double[] point(double s, double lat0, int variant) {
            // flat; variant 1 sweeps one block to the side
            double lat = ease(lat0, s) + (variant == 1 ? ObstacleMath.smooth(s / LENGTH) : 0.0);
            return new double[]{lat, 0, s};
        }
    }

    /** Switch with three paths, chosen by the variant. */
    public static class RandomSwitch3 extends TrackBlock {
        public static final MapCodec<RandomSwitch3> CODEC = simpleCodec(RandomSwitch3::new);
        public static final double LENGTH = 3.0;

        public RandomSwitch3(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            return LENGTH;
        }

        @Override public int variants() {
            return 3;
        }

        @Override public double[] point(double s, double lat0) {
            return point(s, lat0, 0);
        }

        @Override public double[] point(double s, double lat0, int variant) {
            // Variant 1 sweeps to one side and 2 to the other. 0 and any other value stay
            // straight.
            double side = variant == 1 ? 1.0 : variant == 2 ? -1.0 : 0.0;
            return new double[]{ease(lat0, s) + side * ObstacleMath.smooth(s / LENGTH), 0, s};
        }
    }

    /**
     * Vertical lift: a short entry, a motor-driven climb of {@link #LIFT}
     * blocks, then a short run out on top.
     */
    public static class Elevator extends TrackBlock {
        public static final MapCodec<Elevator> CODEC = simpleCodec(Elevator::new);
        public static final double IN = 0.5;
        public static final double LIFT = 2.0;
        public static final double OUT = 0.5;
        // lift speed, blocks per tick
        public static final double SPEED = 0.07;
        public static final int EVENT_LIFT = 1;

        public Elevator(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            return IN + LIFT + OUT;
        }

        @Override public double[] point(double s, double lat0) {
            // flat entry, straight climb, then forward along the top
            if (s <= IN) {
                return new double[]{ease(lat0, s), 0, s};
            } else if (s <= IN + LIFT) {
                // Forward is pinned at 0.5 = IN, so the climb is straight up. Height s - IN
                // reaches LIFT 2.0 at s=2.5, and the total length is 3.0.
                return new double[]{0, s - IN, IN};
            } else {
                return new double[]{0, LIFT, IN + (s - IN - LIFT)};
            }
        }

        @Override public double motorSpeed(double s, int variant) {
            // lift speed while climbing, a faster push out on top, free before
            if (s > 0.499 && s < IN + LIFT) {
                return SPEED;
            } else if (s >= IN + LIFT) {
                return 0.2;
            } else {
                return Double.NaN;
            }
        }
    }

    /**
     * Bucket wheel: an entry run, a half-turn carry up over the wheel, then a
     * run out along the top.
     */
    public static class BucketWheel extends TrackBlock {
        public static final MapCodec<BucketWheel> CODEC = simpleCodec(BucketWheel::new);
        public static final double ENTRY = 1.5;
        public static final double R = 1.0;
        public static final double CHUTE = 1.5;
        /**
         * With R = 1 the carry is π ≈ 3.14 long, giving a total length of about 6.14.
         */
        public static final double CARRY = Math.PI * R;
        public static final int BUCKETS = 6;
        // wheel rate, pi/60 rad per tick
        public static final double OMEGA = 0.05235987755982988;

        public BucketWheel(Properties properties) {
            super(properties);
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override public double total() {
            return ENTRY + CARRY + CHUTE;
        }

        @Override public double[] point(double s, double lat0) {
            if (s <= ENTRY) {
                return new double[]{ease(lat0, s), 0, s};
            }
            if (s <= ENTRY + CARRY) {
                double theta = (s - ENTRY) / R;
                double y = R - R * Math.cos(theta);
                // theta runs from 0 to π. Height goes from 0 to 2R, and forward goes out to
                // ENTRY+R at π/2 and back to ENTRY at the top, so the ball leaves directly above
                // where it entered.
                return new double[]{0, y, ENTRY + R * Math.sin(theta)};
            }
            // The run-out moves along the lateral axis at height 2R, starting from lateral 0 where
            // the carry ended.
            return new double[]{s - ENTRY - CARRY, 2 * R, ENTRY};
        }

        @Override public double motorSpeed(double s, int variant) {
            // 1.499 keeps s = ENTRY inside the motor range. With R = 1, OMEGA in rad per tick
            // equals arc per tick, so the half-turn carry takes 60 ticks.
            if (s >= 1.499 && s < ENTRY + CARRY) {
                return OMEGA;
            } else if (s >= ENTRY + CARRY) {
                return 0.18;
            } else {
                return Double.NaN;
            }
        }

        @Override public boolean reversible() {
            return false;
        }

        /** Wheel rotation (rad) at {@code time}. */
        public static double wheelAngle(double time) {
            return time * OMEGA;
        }

        /**
         * True just after a bucket has passed the start of its phase; the
         * window is a little over one tick of rotation.
         */
        public static boolean bucketAtBottom(double time) {
            // step = π/3. With OMEGA = π/60, a bucket passes every 20 ticks.
            double step = 2 * Math.PI / BUCKETS;
            double phase = wheelAngle(time) % step;
            // 0.05288 is just over OMEGA ≈ 0.05236, so this holds for about one tick in each 20.
            return phase < 0.052883476335428184;
        }
    }
}
