package com.music.minigolf.entity;

import com.music.minigolf.block.obstacle.BallObstacle;
import com.music.minigolf.block.obstacle.BlackHoleBlock;
import com.music.minigolf.block.obstacle.HazardBlock;
import com.music.minigolf.block.obstacle.LoopBlock;
import com.music.minigolf.block.obstacle.ObstacleTracker;
import com.music.minigolf.block.obstacle.PipeBlock;
import com.music.minigolf.block.obstacle.SpiralBlock;
import com.music.minigolf.block.obstacle.SweeperBlock;
import com.music.minigolf.block.obstacle.TrackBlock;
import com.music.minigolf.block.obstacle.Tracks;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.init.ModSounds;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * One ball's interaction with the obstacle systems, as a plain class owned by the ball.
 */
final class BallObstacles {
    private final GolfBallEntity ball;

    // --- Hidden state (hazard / black hole) ---
    private int hiddenTimer;
    private boolean hiddenBurp;
    private Vec3 hiddenAt, reappearAt;
    private BlockPos blackHole;
    private int blackHoleCooldown;
    /** Where the shot started, so hazards can return the ball there. */
    Vec3 lastShotPos;

    // --- Track riding ---
    private BlockPos trackPos;
    private BlockState trackState;
    private TrackBlock trackBlock;
    private double trackS, trackEnergy, trackLat0, trackH0, trackTurnH;
    private int trackDir, trackVariant, trackTurns;
    private boolean trackTop;

    // --- Pipes ---
    private List<Vec3> pipePoints;
    private int pipeIndex;
    private double pipeSpeed;
    private Direction pipeExit;
    private int pipeCooldown;

    private int hitSoundCooldown;

    BallObstacles(GolfBallEntity ball) {
        this.ball = ball;
    }

    private Level level() {
        return ball.level();
    }

    /**
     * Owns the ball for this tick if a scripted system (hidden, track, pipe) does.
     */
    boolean tickScripted() {
        // Cooldowns count down every tick, even while a scripted system holds the ball. Hidden
        // takes priority over track, and track over pipe.
        if (hitSoundCooldown > 0) hitSoundCooldown--;
        if (pipeCooldown > 0) pipeCooldown--;
        if (blackHoleCooldown > 0) blackHoleCooldown--;
        if (hiddenTimer > 0) {
            tickHidden();
            return true;
        }
        if (trackPos != null) {
            tickTrack();
            return true;
        }
        if (pipePoints != null) {
            tickPipe();
            return true;
        }
        return false;
    }

    // =====================================================================
    // Hazards (lava / water)
    // =====================================================================
    boolean checkTraps(BlockPos feet, BlockState state, double localY, boolean onGround) {
        // Checked in this order and the first system that takes the ball ends the check. The ball
        // falls into a hazard only below local height 0.7725.
        if (state.getBlock() instanceof HazardBlock hazard && localY < 0.7725) {
            fallInto(hazard, feet);
            return true;
        }
        // Skipped during the 30-tick cooldown set after a burp, so the ejected ball is not
        // swallowed again at once.
        if (blackHoleCooldown == 0) if (pullBlackHoles()) return true;
        if (tryEnterTrack()) return true;
        // Pipes: a moving ball enters a side opening ahead of it; a ball over a top opening is sucked in.
        return pipeCooldown == 0 && tryEnterPipe();
    }

    private void fallInto(HazardBlock hazard, BlockPos pos) {
        boolean water = hazard.kind() == HazardBlock.Kind.WATER;
        Vec3 at = new Vec3(ball.getX(), pos.getY() + 0.8125, ball.getZ());
        GolfFx.sound(level(), at, water ? ModSounds.SPLASH : ModSounds.SIZZLE, 1f, 0.9f + level().random.nextFloat() * 0.2f);
        GolfFx.fx(level(), water ? FxKind.SPLASH : FxKind.LAVA, at, water ? 0x40A8FF : 0xFF6A10, 1f, 0, 0);
        GolfFx.word(level(), water ? ResultWord.SPLASH : ResultWord.HOT, at.add(0, 1.3, 0), "", -1, 0.5f);
        ball.setStrokeCount(ball.getStrokeCount() + MiniGolfConfig.HAZARD_PENALTY.get());
        // Returns to the last shot position, or one block above the splash point when no shot has
        // been recorded.
        Vec3 back = lastShotPos != null ? lastShotPos : at.add(0, 1, 0);
        hide(at, back, 22, false);
    }

    /**
     * Pulls the ball toward nearby black holes, each scaled by its own radius, horizon and strength.
     * Returns true once a hole swallows the ball.
     */
    private boolean pullBlackHoles() {
        boolean pulled = false;
        for (BlockPos pos : ObstacleTracker.near(level(), ball.getX(), ball.getY(), ball.getZ(), 5.0)) {
            if (!(level().getBlockState(pos).getBlock() instanceof BlackHoleBlock)) continue;
            double top = pos.getY() + 1;
            double dy = ball.getY() - top;
            // Only balls from 0.3 below to 1.6 above the hole's top face are affected.
            if (dy < -0.3 || dy > 1.6) continue;
            double dx = pos.getX() + 0.5 - ball.getX(), dz = pos.getZ() + 0.5 - ball.getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            double radius = BlackHoleBlock.radius(level(), pos);
            if (d > radius) continue;
            // Capture needs the ball within 0.4 of the centre horizontally and less than 0.7 above
            // the top face; it reappears at that same centre.
            if (d < 0.4 && dy < 0.7) {
                Vec3 center = new Vec3(pos.getX() + 0.5, top, pos.getZ() + 0.5);
                GolfFx.sound(level(), center, ModSounds.SUCK, 1f, 1f);
                GolfFx.fx(level(), FxKind.BLACK_HOLE_IN, center, 0xB040FF, 1f, 0, 0);
                blackHole = pos;
                hide(center, center, 26, true);
                return true;
            }
            if (d < BlackHoleBlock.horizon(level(), pos)) {
                // Inside the horizon the ball is slung straight toward the core at a clamped speed.
                Vec3 m = ball.getDeltaMovement();
                // 0.8 of the horizontal speed, clamped: 0.5 becomes 0.35 and 0.1 becomes 0.12.
                double sp = Math.max(0.12, Math.min(0.35, m.horizontalDistance() * 0.8));
                // Spin: toward the core (inward term), and around it; reversed holes spin the other way.
                double sw = BlackHoleBlock.reversed(level(), pos) ? -0.35 : 0.35;
                // Toward the core plus 0.35 of the perpendicular, so the speed is sp·√(1 + 0.35²).
                // Vertical speed is never upward and gains an extra 0.02 downward each tick.
                ball.setDeltaMovement((dx / d - dz / d * sw) * sp, Math.min(m.y, 0.0) - 0.02, (dz / d + dx / d * sw) * sp);
                pulled = true;
                continue;
            }
            // Strength counts 1/d (not gravity's 1/d^2), so the field still has a usable force near its edge.
            double a = Math.min(0.12, BlackHoleBlock.strength(level(), pos) / Math.max(d, 0.25));
            // The pull a is strength / d with d floored at 0.25 and a capped at 0.12: strength
            // 0.06 gives 0.06 at d = 1 and hits the cap at d = 0.25. The sideways swirl is 0.35 of
            // the pull.
            double swirl = (BlackHoleBlock.reversed(level(), pos) ? -0.35 : 0.35) * a;
            // Friction builds toward the core, so slow balls actually get captured instead of orbiting forever.
            double drag = 1.0 - 0.22 * Math.pow(1.0 - d / radius, 2.0);
            // Drag is 1.0 at the radius edge, 0.945 halfway in and 0.78 at the core. Only a ball
            // more than 0.05 above the top face is pulled down, by half the pull.
            Vec3 m = ball.getDeltaMovement();
            double my = dy > 0.05 ? m.y - a * 0.5 : m.y;
            ball.setDeltaMovement((m.x + dx / d * a - dz / d * swirl) * drag, my, (m.z + dz / d * a + dx / d * swirl) * drag);
            pulled = true;
        }
        if (pulled) ball.resetStable();
        // Being pulled never ends the caller's checks; only a capture returns true.
        return false;
    }

    // =====================================================================
    // Hidden state (fall into a hazard / get sucked by a black hole)
    // =====================================================================
    private void hide(Vec3 at, Vec3 reappear, int ticks, boolean burp) {
        hiddenAt = at;
        reappearAt = reappear;
        hiddenTimer = ticks;
        hiddenBurp = burp;
        ball.setHidden(true);
        ball.setDeltaMovement(Vec3.ZERO);
        ball.setPos(at.x, at.y, at.z);
    }

    private void tickHidden() {
        // The ball is pinned every tick so nothing else moves it while hidden; with 22 ticks set,
        // it reappears on the 22nd call.
        ball.setDeltaMovement(Vec3.ZERO);
        ball.setPos(hiddenAt.x, hiddenAt.y, hiddenAt.z);
        if (--hiddenTimer > 0) return;
        ball.setHidden(false);
        if (hiddenBurp) {
            double ang = level().random.nextDouble() * Math.PI * 2;
            // Ejected 0.05 above the centre in a random direction at 0.6 to 0.95 horizontally,
            // with 0.28 upward.
            double speed = 0.6 + level().random.nextDouble() * 0.35;
            Vec3 c = reappearAt;
            ball.setPos(c.x, c.y + 0.05, c.z);
            ball.launch(new Vec3(Math.cos(ang) * speed, 0.28, Math.sin(ang) * speed));
            blackHoleCooldown = 30;
            GolfFx.sound(level(), c, ModSounds.BURP, 1f, 0.9f + level().random.nextFloat() * 0.2f);
            GolfFx.fx(level(), FxKind.BLACK_HOLE_OUT, c, 0xB040FF, 1f, Math.cos(ang), Math.sin(ang));
            GolfFx.word(level(), ResultWord.BURP, c.add(0, 1.2, 0), "", -1, 0.45f);
        } else {
            Vec3 p = reappearAt;
            ball.setPos(p.x, p.y, p.z);
            ball.resetStable();
            GolfFx.sound(level(), p, ModSounds.RESPAWN, 1f, 1f);
            GolfFx.fx(level(), FxKind.RESPAWN, p, 0xFFFFFF, 1f, 0, 0);
        }
    }

    // =====================================================================
    // Moving parts
    // =====================================================================

    /** Adjusts a freshly integrated step against any moving part it would enter; returns clamped {x, z}. */
    double[] applyMovingParts(double x, double y, double z, double nx, double ny, double nz) {
        List<BlockPos> near = ObstacleTracker.near(level(), nx, ny, nz, 3.0);
        if (near.isEmpty()) return new double[]{nx, nz};
        double time = level().getGameTime();

        // Already touching (the part moved into us, or we started overlapped): push out + whack, don't move.
        Hit hit = contactAt(near, x, y, z, time);
        if (hit != null) {
            // Pushed 0.12 along the contact normal from the current position, a whacked ball by its
            // own speed along it so the arm lets go; the integrated step is dropped. Only x and z are returned.
            double push = respond(hit, x, y, z, true) ? Math.max(0.12, ball.getDeltaMovement().x * hit.c.nx() + ball.getDeltaMovement().z * hit.c.nz()) : 0.12;
            return new double[]{x + hit.c.nx() * push, z + hit.c.nz() * push};
        }
        // Approaching: stop at the last touch-free point, then deflect. Walking the step in substeps finds that
        // point even when a single end-of-step test would miss the contact.
        double dx = nx - x, dz = nz - z;
        // Substeps are at most 0.08 long: a 0.3 step gives ceil(3.75) = 4 substeps of 0.075.
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) / 0.08));
        double px = x, pz = z;
        for (int i = 1; i <= steps; i++) {
            double t = i / (double) steps;
            double cx = x + dx * t, cz = z + dz * t, cy = y + (ny - y) * t;
            hit = contactAt(near, cx, cy, cz, time);
            if (hit != null) {
                respond(hit, cx, cy, cz, false);
                // The last touch-free substep, which is the start point if the first substep
                // already touches.
                return new double[]{px, pz};
            }
            px = cx;
            pz = cz;
        }
        return new double[]{nx, nz};
    }

    private record Hit(BallObstacle.Contact c, BlockPos pos, BlockState state) {}

    /**
     * The first obstacle in the list that reports a contact wins; later ones are not tested.
     */
    @Nullable
    private Hit contactAt(List<BlockPos> near, double x, double y, double z, double time) {
        for (BlockPos pos : near) {
            BlockState state = level().getBlockState(pos);
            if (!(state.getBlock() instanceof BallObstacle obstacle)) continue;
            BallObstacle.Contact c = obstacle.contact(level(), pos, state, x, y, z, time);
            if (c != null) return new Hit(c, pos, state);
        }
        return null;
    }

    private boolean respond(Hit hit, double x, double y, double z, boolean pushed) {
        BallObstacle.Contact c = hit.c;
        Vec3 m = ball.getDeltaMovement();
        // Reflect approach velocity off the wall (scaled by the configured bounce), then add the part's own motion.
        double vn = m.x * c.nx() + m.z * c.nz();
        double bounce = MiniGolfConfig.BALL_BOUNCE.get() * 0.8;
        double vx = m.x, vz = m.z;
        if (vn < 0) {
            vx -= c.nx() * vn * (1 + bounce);
            vz -= c.nz() * vn * (1 + bounce);
        }
        // Only a sweeper's whack contact adds the part's velocity at 1.6 times, less what a ball
        // already leaving the arm has, so it is whacked once; an already overlapped ball also gets 0.03 outward.
        boolean whack = c.whack() && hit.state.getBlock() instanceof SweeperBlock;
        double kick = whack ? Math.min(1.6, Math.max(0, 1.6 - vn / (c.vx() * c.nx() + c.vz() * c.nz()))) : 1.0;
        vx += c.vx() * kick + (pushed ? c.nx() * 0.03 : 0);
        vz += c.vz() * kick + (pushed ? c.nz() * 0.03 : 0);
        ball.setDeltaMovement(vx, m.y, vz);
        ball.resetStable();

        // A moving part hitting a still ball still counts as an impact. Sound plays at most once
        // per 5 ticks, the thud at volume 0.3 + 2·impact capped at 1, so 0.2 gives 0.7.
        double impact = Math.max(Math.abs(vn), Math.sqrt(c.vx() * c.vx() + c.vz() * c.vz()));
        if (hitSoundCooldown == 0 && impact > 0.02) {
            hitSoundCooldown = 5;
            Vec3 at = new Vec3(x, y + 0.1, z);
            if (whack) {
                GolfFx.sound(level(), at, ModSounds.WHACK, 1f, 0.9f + level().random.nextFloat() * 0.2f);
                GolfFx.fx(level(), FxKind.WHACK, at, 0xFFE040, 1f, c.nx(), c.nz());
                GolfFx.word(level(), ResultWord.WHACK, at.add(0, 1.1, 0), "", -1, 0.4f);
            } else {
                GolfFx.sound(level(), at, ModSounds.THUD, (float) Math.min(1.0, 0.3 + impact * 2), 0.9f + level().random.nextFloat() * 0.2f);
                GolfFx.fx(level(), FxKind.WALL_HIT, at, 0xFFFFFF, 1f, c.nx(), c.nz());
            }
        }
        return whack;
    }

    // =====================================================================
    // Tracks
    // =====================================================================
    private boolean tryEnterTrack() {
        Vec3 v = ball.getDeltaMovement();
        // Balls slower than 0.04 horizontally never board a track.
        if (v.horizontalDistance() < 0.04) return false;
        for (BlockPos pos : ObstacleTracker.near(level(), ball.getX(), ball.getY(), ball.getZ(), 5.0)) {
            BlockState state = level().getBlockState(pos);
            if (!(state.getBlock() instanceof TrackBlock track)) continue;
            // Tracks with several variants pick one at random per entry.
            int variant = track.variants() > 1 ? level().random.nextInt(track.variants()) : 0;
            // Always try the native entrance first. Reversed entry is only allowed where the track opts in and
            // the ball is actually moving toward that end.
            if (enterTrack(track, pos, state, v, false, variant)) return true;
            if (track.reversible()) {
                // Reversed entry tries every variant in order.
                for (int k = 0; k < track.variants(); k++) {
                    if (enterTrack(track, pos, state, v, true, k)) return true;
                }
            }
        }
        return false;
    }

    private boolean enterTrack(TrackBlock track, BlockPos pos, BlockState state, Vec3 v, boolean fromEnd, int variant) {
        double total = track.total(variant);
        double s0 = fromEnd ? total : 0;
        Vec3 p0 = track.worldPoint(pos, state, s0, 0, variant);
        double dy = ball.getY() - p0.y;
        // The ball must be between 0.15 below and 0.4 above the entry point.
        if (dy < -0.15 || dy > 0.4) return false;
        Vec3 t = track.worldTangent(pos, state, s0, variant, true);
        if (fromEnd) t = t.reverse();
        double rx = ball.getX() - p0.x, rz = ball.getZ() - p0.z;
        double along = rx * t.x + rz * t.z;
        double side = rx * -t.z + rz * t.x;
        double vIn = v.x * t.x + v.z * t.z;
        // A forward-moving ball near the entrance enters: the ride starts where it was caught (clamped to the
        // track), so a ball slightly off the center line still enters.
        if (vIn < 0.04 || along < -1.0 || along > 1.0 || Math.abs(side) > 0.55) return false;
        trackPos = pos;
        trackState = state;
        trackBlock = track;
        trackVariant = variant;
        trackDir = fromEnd ? -1 : 1;
        // Negative along starts the ride at the entry itself; positive along starts that far in
        // from whichever end was entered.
        trackS = fromEnd ? total - Math.max(0, along) : Math.max(0, along);
        double lat = -side; // matches worldPoint's lateral axis (lat = horiz x (-tz, tx))
        if (state.getValue(TrackBlock.MIRRORED)) lat = -lat;
        // Forward entries keep the lateral offset, clamped to ±0.45; reversed entries ride the
        // centre line.
        trackLat0 = fromEnd ? 0 : Math.max(-0.45, Math.min(0.45, lat));
        trackH0 = track.height(trackS, variant);
        // Speed squared at height trackH0, the reference for all later energy terms on this ride.
        trackEnergy = vIn * vIn;
        trackTop = false;
        trackTurns = 0;
        // NaN until the first turnaround on this ride.
        trackTurnH = Double.NaN;
        Vec3 p = track.worldPoint(pos, state, trackS, trackLat0, variant);
        ball.setPos(p.x, p.y, p.z);
        if (track instanceof SpiralBlock || track instanceof Tracks.Slide || track instanceof Tracks.Funnel) {
            GolfFx.sound(level(), p, ModSounds.PIPE_IN, 0.7f, 1.3f);
        } else if (track instanceof Tracks.RandomSwitch || track instanceof Tracks.RandomSwitch3) {
            // The junction clicks where the ball enters and tells the block which arm was chosen.
            if (!fromEnd) {
                GolfFx.sound(level(), p, ModSounds.CONFIG_CLICK, 1f, 0.7f);
                // Event id 1 carries the chosen variant; reversed entries neither click nor send
                // it.
                level().blockEvent(pos, track, 1, variant);
            }
        }
        return true;
    }

    private void tickTrack() {
        // Only the block type is compared; the state captured at entry stays in use.
        if (level().getBlockState(trackPos).getBlock() != trackBlock) {
            trackPos = null; // the track was broken under us
            return;
        }
        TrackBlock track = trackBlock;
        int variant = trackVariant;
        double total = track.total(variant);
        double h = track.height(trackS, variant);
        double v;
        // Motorised pieces set the speed; energy is re-derived so the ball keeps that speed once it leaves.
        double motor = track.motorSpeed(trackS, variant);
        if (!Double.isNaN(motor)) {
            v = motor;
            trackEnergy = v * v + 2 * track.gravity() * (h - trackH0);
        } else {
            // Energy is stored as speed squared at the entry height, so v² = E − 2g(h − h0) gives
            // the speed here. Friction scales v² and drag is subtracted from the speed: with E =
            // 0.04 on level track, friction 0.98 and drag 0.002 give √0.0392 − 0.002 ≈ 0.196.
            double v2 = trackEnergy - 2 * track.gravity() * (h - trackH0);
            double sp = Math.sqrt(Math.max(0, v2) * track.friction()) - track.drag();
            v2 = sp > 0 ? sp * sp : 0;
            trackEnergy = v2 + 2 * track.gravity() * (h - trackH0);
            // 4e-4 is a floor of 0.02 per tick. At the floor the ball reverses if the track ahead
            // climbs, rests if it is flat within 0.001, and otherwise keeps creeping downhill at
            // the floor speed.
            if (v2 <= 4e-4) {
                // Out of speed: if the way ahead climbs, turn around and roll back.
                double ahead = track.height(trackS + trackDir * 0.05, variant), eps = 1e-4;
                if (ahead > h + eps) {
                    trackDir = -trackDir;
                    trackTurns++;
                    trackTurnH = h;
                } else if (ahead > h - 0.001) {
                    // Flat ahead: leave the track and come to rest here.
                    Vec3 p = track.worldPoint(trackPos, trackState, trackS, trackLat0, variant);
                    ball.setPos(p.x, p.y, p.z);
                    ball.landOn(p.y, Vec3.ZERO);
                    trackPos = null;
                    return;
                }
                trackEnergy = 4e-4 + 2 * track.gravity() * (h - trackH0);
                v2 = 4e-4;
            }
            // The rest check below also needs the height to be less than 0.05 below the last
            // turning point and the slope over ±0.05 to be under 0.01.
            v = Math.sqrt(v2);
            // Rocked back and forth three times on a flat spot without gaining height: come to rest.
            if (trackTurns >= 3 && trackTurnH - h < 0.05
                    && Math.abs(track.height(trackS + 0.05, variant) - track.height(trackS - 0.05, variant)) < 0.01) {
                Vec3 p = track.worldPoint(trackPos, trackState, trackS, trackLat0, variant);
                ball.setPos(p.x, p.y, p.z);
                ball.landOn(p.y, Vec3.ZERO);
                trackPos = null;
                return;
            }
        }

        double prevS = trackS;
        // Stretch is world distance per unit of track parameter, taken by a central difference
        // over ±0.02. With stretch 2 and v = 0.1 the parameter advances 0.05; the 0.3 floor bounds
        // the step where the curve barely moves in world space.
        double e = 0.02, stretch = track.worldPoint(trackPos, trackState, trackS + e, trackLat0, variant).distanceTo(track.worldPoint(trackPos, trackState, trackS - e, trackLat0, variant)) / (2 * e);
        // Arc-length stepping: slopes stretch the parameter, never the speed.
        trackS += v * trackDir / Math.max(0.3, stretch);
        // A forward ride is held at 1.499 until a bucket is at the bottom; the thud plays only
        // when arriving from below 1.499, not on the waiting ticks.
        if (track instanceof Tracks.BucketWheel && trackDir > 0 && prevS <= 1.5 && trackS > 1.499 && !Tracks.BucketWheel.bucketAtBottom(level().getGameTime())) {
            trackS = 1.499; // wait at the bottom until a bucket is there
            if (prevS < 1.499) GolfFx.sound(level(), ball.position(), ModSounds.THUD, 0.5f, 1.4f);
        }
        // Fires once, on the forward step that crosses 0.5.
        if (track instanceof Tracks.Elevator && trackDir > 0 && prevS < 0.5 && trackS >= 0.5) {
            level().blockEvent(trackPos, track, 1, 0); // tell the elevator a ball boarded
            GolfFx.sound(level(), ball.position(), ModSounds.CONFIG_CLICK, 1f, 0.6f);
        }
        // Sound and effect once at the top of the loop.
        if (track instanceof LoopBlock) {
            double phi = LoopBlock.circleAngle(trackS);
            // trackTop is reset on every entry, so this plays once per ride.
            if (!trackTop && phi >= Math.PI) {
                trackTop = true;
                Vec3 top = track.worldPoint(trackPos, trackState, trackS, trackLat0);
                GolfFx.sound(level(), top, ModSounds.LOOP, 1f, 1f);
                GolfFx.fx(level(), FxKind.LOOP, top, 0xFFD040, 1f, 0, 0);
                GolfFx.word(level(), ResultWord.LOOP, top.add(0, 1, 0), "", -1, 0.55f);
            }
        }

        if (trackS >= total || trackS <= 0) {
            boolean atEnd = trackS >= total;
            double end = atEnd ? total : 0;
            Vec3 p = track.worldPoint(trackPos, trackState, end, trackLat0, variant);
            ball.setPos(p.x, p.y, p.z);
            // Leaving through the start always lands; exitAtEnd only governs the far end.
            TrackBlock.Exit exit = atEnd ? track.exitAtEnd() : TrackBlock.Exit.LAND;
            if (exit == TrackBlock.Exit.LAUNCH) {
                Vec3 t = track.worldTangent(trackPos, trackState, end, variant, false); // off the lip, not sideways
                // 1.15 times the ride speed; the effects need more than 0.2.
                ball.launch(t.scale(v * 1.15));
                if (v > 0.2) {
                    GolfFx.sound(level(), p, ModSounds.BOOSTER, 1f, 1.2f);
                    GolfFx.fx(level(), FxKind.LOOP, p, 0x40E8FF, 0.8f, 0, 0);
                    GolfFx.word(level(), ResultWord.JUMP, p.add(0, 1.2, 0), "", -1, 0.5f);
                }
            } else if (exit == TrackBlock.Exit.DROP) {
                ball.launch(new Vec3(0, -0.12, 0));
                GolfFx.sound(level(), p, ModSounds.SUCK, 0.8f, 1.3f);
            } else {
                // LAND continues in the direction of travel: along the end tangent, reversed when leaving
                // through the start.
                Vec3 t = track.worldTangent(trackPos, trackState, end, variant, true);
                if (!atEnd) t = t.reverse();
                ball.landOn(p.y, new Vec3(t.x * v, 0, t.z * v));
            }
            trackPos = null;
            return;
        }
        Vec3 p = track.worldPoint(trackPos, trackState, trackS, trackLat0, variant);
        // Velocity is the step between the two track positions, so it follows the track.
        Vec3 o = track.worldPoint(trackPos, trackState, prevS, trackLat0, variant);
        // This step, not v, becomes the velocity, so it includes vertical motion and stretch.
        ball.setDeltaMovement(p.subtract(o));
        ball.setPos(p.x, p.y, p.z);
        ball.setRolling(true);
    }

    // =====================================================================
    // Pipes
    // =====================================================================
    private boolean tryEnterPipe() {
        Vec3 m = ball.getDeltaMovement();
        double hs = m.horizontalDistance();
        // Look ahead at the block the ball is heading into and enter through a side opening facing it.
        if (hs > 0.02) {
            double ux = m.x / hs, uz = m.z / hs;
            // At speed 0.1 the probe lands 0.37 ahead.
            double reach = Math.max(hs, 0.25) + 0.12; // a little past the next step
            BlockPos ahead = BlockPos.containing(ball.getX() + ux * reach, ball.getY() + 0.1, ball.getZ() + uz * reach);
            Direction open = PipeBlock.opening(level().getBlockState(ahead));
            // The opening must face back against the motion within 60 degrees, and the probe must
            // not be the block the ball is already in.
            if (open != null && open.getAxis().isHorizontal() && ux * open.getStepX() + uz * open.getStepZ() < -0.5
                    && !ahead.equals(BlockPos.containing(ball.getX(), ball.getY() + 0.1, ball.getZ()))) {
                return enterPipe(ahead, Math.max(hs, m.length()));
            }
        }
        // Top opening: sucked in from above when the ball is close over its centre.
        BlockPos below = BlockPos.containing(ball.getX(), ball.getY() - 0.2, ball.getZ());
        if (PipeBlock.opening(level().getBlockState(below)) == Direction.UP) {
            double dx = ball.getX() - below.getX() - 0.5, dz = ball.getZ() - below.getZ() - 0.5;
            // 0.09 is 0.3 squared: within 0.3 of the centre and less than 1.3 above the block's
            // base; entry speed is at least 0.3.
            if (dx * dx + dz * dz < 0.09 && ball.getY() - below.getY() < 1.3) {
                return enterPipe(below, Math.max(m.length(), 0.3));
            }
        }
        return false;
    }

    private boolean enterPipe(BlockPos entry, double speed) {
        PipeBlock.Route route = PipeBlock.route(level(), entry, GolfBallEntity.BALL_RADIUS);
        if (route == null) return false;
        // The path starts at the ball's position and ends just outside the exit, so neither end
        // jumps.
        pipePoints = new ArrayList<>(route.points().size() + 2);
        pipePoints.add(ball.position());
        pipePoints.addAll(route.points());
        Direction exit = route.exit();
        // Glatt aus der Mündung rollen, dann frei los
        Vec3 c = Vec3.atCenterOf(route.exitPos());
        BlockPos ep = route.exitPos();
        // Side exits sit 0.62 from the centre, 0.12 past the face; up exits 1.05 above the block
        // base, down exits 0.45 below it.
        Vec3 out = switch (exit) {
            case UP -> new Vec3(c.x, ep.getY() + 1.05, c.z);
            case DOWN -> new Vec3(c.x, ep.getY() - 0.45, c.z);
            default -> new Vec3(c.x + exit.getStepX() * 0.62, ep.getY() + 0.02, c.z + exit.getStepZ() * 0.62);
        };
        pipePoints.add(out);
        pipeIndex = 0;
        // Blocks of path per tick, clamped to 0.35..1.1.
        pipeSpeed = Math.max(0.35, Math.min(1.1, speed));
        pipeExit = exit;
        GolfFx.sound(level(), ball.position(), ModSounds.PIPE_IN, 1f, 1f);
        GolfFx.fx(level(), FxKind.PIPE, ball.position().add(0, 0.1, 0), 0xFFFFFF, 0.7f, 0, 0);
        return true;
    }

    private void tickPipe() {
        Vec3 p = ball.position();
        double remaining = pipeSpeed;
        // Each tick walks pipeSpeed along the path and may pass several points.
        while (remaining > 1e-6 && pipeIndex < pipePoints.size() - 1) {
            Vec3 target = pipePoints.get(pipeIndex + 1);
            double d = p.distanceTo(target);
            if (d <= remaining) {
                p = target;
                remaining -= d;
                pipeIndex++;
            } else {
                p = p.add(target.subtract(p).scale(remaining / d));
                remaining = 0;
            }
        }
        ball.setDeltaMovement(p.subtract(ball.position()));
        ball.setPos(p.x, p.y, p.z);
        ball.setRolling(true);
        if (pipeIndex < pipePoints.size() - 1) return;

        Vec3 v = switch (pipeExit) {
            // the geyser throws the ball up with a slight random sideways drift
            case UP -> {
                double ang = level().random.nextDouble() * Math.PI * 2;
                // Upward speed grows with ride speed: 0.5 gives 0.55.
                yield new Vec3(Math.cos(ang) * 0.09, 0.35 + pipeSpeed * 0.4, Math.sin(ang) * 0.09);
            }
            case DOWN -> new Vec3(0, -0.2, 0);
            default -> new Vec3(pipeExit.getStepX() * pipeSpeed, 0, pipeExit.getStepZ() * pipeSpeed);
        };
        // Side exits land at the mouth height; up and down exits launch.
        if (pipeExit.getAxis().isHorizontal()) {
            ball.landOn(p.y, v);
        } else {
            ball.launch(v);
        }
        pipePoints = null;
        // Keeps the ball from re-entering the mouth it just left.
        pipeCooldown = 15;
        GolfFx.sound(level(), p, ModSounds.PIPE_OUT, 1f, 1f);
        GolfFx.fx(level(), FxKind.PIPE, p.add(0, 0.1, 0), 0xFFFFFF, 1f, pipeExit.getStepX(), pipeExit.getStepZ());
    }
}
