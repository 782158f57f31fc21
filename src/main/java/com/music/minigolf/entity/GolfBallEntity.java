/*
 * Simulates a mini-golf ball with its own physics instead of vanilla entity movement: on the
 * server each tick runs updatePhysics, which in turn handles a cannon hold, scripted obstacle
 * motion, freeing the ball from inside a block, arcade blocks, then gravity, bounce, friction,
 * slope following and collision against walls, rails, ramps and moving parts before the position
 * is set. Clients only turn the position changes into a rolling animation. Owner, strokes, colour,
 * club, rolling, cannon-hidden and warp-count values live in synced entity data, while the other
 * physics state stays in plain fields on the server. The BallObstacles helper shares that state
 * through the package-private launch, landOn, setHidden, resetStable and setRolling methods and
 * its lastShotPos. A ball ends by dropping into a hole (scored, announced and handed back), by
 * idle despawn, or by being picked up once stopped.
 */
package com.music.minigolf.entity;

import com.music.minigolf.block.GolfTeeBlock;
import com.music.minigolf.block.arcade.BigBumperBlock;
import com.music.minigolf.block.arcade.BoosterBlock;
import com.music.minigolf.block.arcade.BumperBlock;
import com.music.minigolf.block.arcade.CannonBlock;
import com.music.minigolf.block.arcade.CannonBlockEntity;
import com.music.minigolf.block.arcade.JumpPadBlock;
import com.music.minigolf.block.arcade.TeleporterBlock;
import com.music.minigolf.block.arcade.TeleporterBlockEntity;
import com.music.minigolf.block.course.CourseBorderBlock;
import com.music.minigolf.block.course.CoursePiece;
import com.music.minigolf.block.course.RampBlock;
import com.music.minigolf.block.course.RoundObstacle;
import com.music.minigolf.block.entity.GolfHoleBlockEntity;
import com.music.minigolf.block.obstacle.BankedTurnBlock;
import com.music.minigolf.block.obstacle.TurntableBlock;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.init.ModDataComponents;
import com.music.minigolf.init.ModItems;
import com.music.minigolf.init.ModSounds;
import com.music.minigolf.item.GolfClubItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GolfBallEntity extends Entity {

    /**
     * Owner name and UUID are kept as strings; an empty UUID means an unowned ball, which isOwner
     * accepts for every player and colorForOwner maps to white.
     */
    private static final EntityDataAccessor<String> OWNER_NAME = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> OWNER_UUID = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.STRING);
    /**
     * Holds the ordinal of the club type; getClubType turns it back by indexing ClubType.values().
     */
    private static final EntityDataAccessor<Integer> CLUB_TYPE = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.INT);
    /**
     * Rewritten on each server physics step as grounded with horizontal speed above 0.005; the
     * client animation also reads it to decide whether the ball spins.
     */
    private static final EntityDataAccessor<Boolean> IS_ROLLING = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Integer> STROKE_COUNT = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> NAME_COLOR = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.INT);
    /**
     * Cleared by updatePhysics when the ball comes to rest on the ground.
     */
    private static final EntityDataAccessor<Boolean> PERFECT_SHOT = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * True while a cannon holds the ball; isStopped reports false during that time, and setHidden
     * writes the same flag.
     */
    private static final EntityDataAccessor<Boolean> IN_CANNON = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Only counts up: cannon load, cannon fire, teleport and every setHidden call each add one.
     */
    private static final EntityDataAccessor<Integer> WARP_COUNT = SynchedEntityData.defineId(GolfBallEntity.class, EntityDataSerializers.INT);

    /**
     * Counts ticks on both sides and is saved; getBlockFrictionMultiplier uses it to reload the
     * friction table every 100 ticks.
     */
    private int ticksExisted = 0;
    /**
     * The ball's own grounded state, set only by this physics code and saved as OnGround.
     */
    private boolean onGround = false;
    /**
     * Height of the surface under a grounded ball; a grounded ball's y is snapped to it each step.
     */
    private double groundY = 0;
    /**
     * Grounded steps since the last bounce or push; the physics stop only fires once this exceeds
     * 5.
     */
    private int stableTicks = 0;
    /**
     * Consecutive grounded steps with near-zero motion; tick removes the ball once it passes the
     * configured idle limit.
     */
    private int idleTicks = 0;
    /**
     * While positive, updatePhysics uses a simple airborne step with no ground test, so a ball
     * just launched from a surface is not caught by that surface and has its vertical speed
     * zeroed. It is decremented at the start of each step before being checked.
     */
    private int collisionGracePeriod = 0;

    /**
     * Bounces since the last stroke; each raises the bounce sound pitch, up to nine steps.
     */
    private int bounceCombo = 0;

    /**
     * Client-side spin in radians, grown by distance rolled divided by BALL_RADIUS.
     */
    public float rollAngle;

    /**
     * Previous tick's rollAngle, kept so rendering can blend between the two.
     */
    public float rollAngleO;

    /**
     * Direction of travel in radians from atan2(dz, dx) of the last client-side move.
     */
    public float rollYaw;
    /**
     * Cooldowns each drop by one per handleSpecialBlocks call; booster uses 6, jump pad 10,
     * teleporter 20 and cannon 15 ticks.
     */
    private int boosterCooldown = 0;
    private int jumpCooldown = 0;
    private int teleportCooldown = 0;
    private int cannonCooldown = 0;
    /**
     * Non-null while a cannon holds the ball; updatePhysics then hands the step to tickInCannon,
     * and cannonTimer counts the hold down from 20.
     */
    private BlockPos cannonPos = null;
    private int cannonTimer = 0;
    /**
     * Set by findGroundLevel; rampUp is the FACING of the last ramp surface rampSurface matched
     * and is read only when groundIsRamp is true.
     */
    private boolean groundIsRamp = false;
    private Direction rampUp = null;

    /**
     * Helper built around this ball that runs traps, scripted motion and moving-part collisions
     * and holds the last shot position.
     */
    private final BallObstacles obstacles = new BallObstacles(this);

    /**
     * Per-tick values: gravity is added to vertical speed, air resistance scales the whole motion
     * on the ground as well as in the air, and the fall speed is capped at MAX_FALL_SPEED.
     */
    public static final double GRAVITY = 0.03;
    private static final double MAX_FALL_SPEED = 2.5;
    public static final double AIR_RESISTANCE = 0.99;
    /**
     * Below this horizontal speed a settled grounded ball is stopped outright.
     */
    private static final double MIN_VELOCITY = 0.0005;
    /**
     * Entity position is the ball's bottom; collision and rail tests use the centre at y +
     * BALL_RADIUS.
     */
    public static final double BALL_RADIUS = 0.1;

    /**
     * Twelve name colours; an owned ball picks one from its owner's UUID hash, an unowned ball
     * picks one at random.
     */
    private static final int[] BALL_COLORS = {
            0xFF5555,
            0x55FF55,
            0x5555FF,
            0xFFFF55,
            0xFF55FF,
            0x55FFFF,
            0xFFAA00,
            0xAA00FF,
            0x00FFAA,
            0xFFAAFF,
            0xAAFF00,
            0x00AAFF,
    };

    /**
     * Static, so one table is shared by every ball: block id string to friction multiplier.
     * lastConfigReload is the game time of the last reload, which keeps several balls from
     * reloading in the same tick.
     */
    private static Map<String, Double> blockFrictionCache = null;
    private static long lastConfigReload = 0;

    /**
     * Vanilla gravity is turned off because updatePhysics adds GRAVITY itself.
     */
    public GolfBallEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.noPhysics = false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults: no owner, first club type, zero strokes, white name and no warps.
        builder.define(OWNER_NAME, "");
        builder.define(OWNER_UUID, "");
        builder.define(CLUB_TYPE, 0);
        builder.define(IS_ROLLING, false);
        builder.define(STROKE_COUNT, 0);
        builder.define(NAME_COLOR, 0xFFFFFF);
        builder.define(PERFECT_SHOT, false);
        builder.define(IN_CANNON, false);
        builder.define(WARP_COUNT, 0);
    }

    public boolean isPerfectShot() {
        return this.entityData.get(PERFECT_SHOT);
    }

    public void setPerfectShot(boolean perfect) {
        this.entityData.set(PERFECT_SHOT, perfect);
    }

    public int getWarpCount() {
        return this.entityData.get(WARP_COUNT);
    }

    private void markWarp() {
        this.entityData.set(WARP_COUNT, getWarpCount() + 1);
    }

    public boolean isInCannon() {
        return this.entityData.get(IN_CANNON);
    }

    /**
     * Writes the cannon-hidden flag and counts the change as a warp whether the ball is hidden or
     * shown.
     */
    void setHidden(boolean hidden) {
        this.entityData.set(IN_CANNON, hidden);
        markWarp();
    }

    /**
     * Resets both counters, so the ball can neither come to rest nor idle-despawn on the next
     * step.
     */
    void resetStable() {
        this.stableTicks = 0;
        this.idleTicks = 0;
    }

    void setRolling(boolean rolling) {
        this.entityData.set(IS_ROLLING, rolling);
    }

    /**
     * Starts a flight: the ball leaves the ground and gets at least two grace ticks, while a
     * longer grace already set is kept.
     */
    void launch(Vec3 velocity) {
        this.setDeltaMovement(velocity);
        this.onGround = false;
        this.stableTicks = 0;
        this.collisionGracePeriod = Math.max(this.collisionGracePeriod, 2);
    }

    /**
     * Places the ball on a surface at height y with the given velocity and restarts the settle
     * count.
     */
    void landOn(double y, Vec3 velocity) {
        this.setDeltaMovement(velocity);
        this.onGround = true;
        this.groundY = y;
        this.stableTicks = 0;
    }

    /**
     * Stores the current position in the helper's lastShotPos, which is also saved and loaded with
     * the entity.
     */
    public void markShotOrigin() {
        this.obstacles.lastShotPos = this.position();
    }

    public void setStrokeCount(int count) {
        // Negative counts are stored as zero.
        this.entityData.set(STROKE_COUNT, Math.max(0, count));
    }

    public void setOwnerInfo(String name, String uuid) {
        this.entityData.set(OWNER_NAME, name != null ? name : "");
        this.entityData.set(OWNER_UUID, uuid != null ? uuid : "");
    }

    /**
     * An owned ball gets the colour colorForOwner derives from the UUID, so every ball of the same
     * owner shares a colour; an unowned ball gets a random entry.
     */
    public void generateRandomColor() {
        String uuid = this.getOwnerUUID();
        if (uuid != null && !uuid.isEmpty()) {
            this.entityData.set(NAME_COLOR, colorForOwner(uuid));
        } else {
            int colorIndex = this.random.nextInt(BALL_COLORS.length);
            this.entityData.set(NAME_COLOR, BALL_COLORS[colorIndex]);
        }
    }

    /**
     * floorMod keeps the index within 0..11 even for a negative hashCode; for example a hash of -5
     * gives floorMod(-5, 12) = 7, which selects BALL_COLORS[7].
     */
    public static int colorForOwner(String ownerUuid) {
        if (ownerUuid == null || ownerUuid.isEmpty()) return 0xFFFFFF;
        return BALL_COLORS[Math.floorMod(ownerUuid.hashCode(), BALL_COLORS.length)];
    }

    public int getNameColor() {
        return this.entityData.get(NAME_COLOR);
    }

    public String getOwnerName() {
        return this.entityData.get(OWNER_NAME);
    }

    public String getOwnerUUID() {
        return this.entityData.get(OWNER_UUID);
    }

    public void setClubType(GolfClubItem.ClubType type) {
        this.entityData.set(CLUB_TYPE, type.ordinal());
    }

    public GolfClubItem.ClubType getClubType() {
        // The stored ordinal comes from setClubType or from the saved ClubType tag.
        int ordinal = this.entityData.get(CLUB_TYPE);
        return GolfClubItem.ClubType.values()[ordinal];
    }

    public boolean isRolling() {
        return this.entityData.get(IS_ROLLING);
    }

    public void setCollisionGracePeriod(int ticks) {
        this.collisionGracePeriod = ticks;
    }

    public int getStrokeCount() {
        return this.entityData.get(STROKE_COUNT);
    }

    public void incrementStrokeCount() {
        // A new stroke restarts the bounce combo, so bounce pitch starts low again.
        this.entityData.set(STROKE_COUNT, getStrokeCount() + 1);
        this.bounceCombo = 0;
    }

    /**
     * An unowned ball belongs to every player; otherwise the player's UUID string must equal the
     * stored one exactly.
     */
    public boolean isOwner(Player player) {
        String ownerUUID = this.getOwnerUUID();
        if (ownerUUID == null || ownerUUID.isEmpty()) {
            return true;
        }
        return player.getUUID().toString().equals(ownerUUID);
    }

    /**
     * Physics runs only on the server and the idle check follows it, so it sees this tick's
     * idleTicks; clients only update the roll animation.
     */
    @Override
    public void tick() {
        super.tick();
        ticksExisted++;

        if (!this.level().isClientSide()) {
            updatePhysics();

            int idleDespawn = MiniGolfConfig.BALL_IDLE_DESPAWN.get();
            // A limit of zero or less turns idle despawn off; otherwise the ball is dropped as an
            // item carrying its strokes and removed.
            if (idleDespawn > 0 && idleTicks > idleDespawn) {
                dropBallItem();
                this.discard();
                return;
            }
        }

        if (this.level().isClientSide()) {

            updateRollAnimation();
        }
    }

    /**
     * Spin comes from position change between client ticks rather than from synced velocity. The
     * first call only records the position. A move counts as rolling if IS_ROLLING is set or the
     * height changed by less than 0.01. For example, 0.05 blocks in a tick adds 0.05 / 0.1 = 0.5
     * radians.
     */
    private void updateRollAnimation() {
        this.rollAngleO = this.rollAngle;
        if (Double.isNaN(lastRollX)) {
            lastRollX = getX();
            lastRollY = getY();
            lastRollZ = getZ();
            return;
        }
        double dx = getX() - lastRollX;
        double dz = getZ() - lastRollZ;
        boolean grounded = isRolling() || Math.abs(getY() - lastRollY) < 0.01;
        lastRollX = getX();
        lastRollY = getY();
        lastRollZ = getZ();

        double dist = Math.sqrt(dx * dx + dz * dz);
        // Moves of 3 blocks or more in one tick, such as a teleport or cannon shot, neither turn
        // nor spin the ball.
        if (dist > 0.0001 && dist < 3.0) {
            this.rollYaw = (float) Math.atan2(dz, dx);
            if (grounded) {
                this.rollAngle += (float) (dist / BALL_RADIUS);
            }
        }

        // Wrap by a whole number of turns so the angle stays small
        if (this.rollAngle > 1000.0f) {
            this.rollAngle -= (float) (Math.PI * 200.0);
            // rollAngleO is shifted by the same amount, so the difference between the two used for
            // blending is kept.
            this.rollAngleO -= (float) (Math.PI * 200.0);
        }
    }
    /**
     * NaN until updateRollAnimation has seen a first position; Y and Z are read only after that.
     */
    private double lastRollX = Double.NaN;
    private double lastRollY, lastRollZ;

    /**
     * One server step. Each stage that takes over the ball returns early, and the remaining stages
     * run in a fixed order: ground and forces, then the new position, then walls, landing, ramp
     * solids, rails, moving parts, and finally a check that the centre is not inside a block.
     */
    private void updatePhysics() {
        if (collisionGracePeriod > 0) {
            collisionGracePeriod--;
        }

        Vec3 motion = this.getDeltaMovement();
        double x = this.getX();
        double y = this.getY();
        double z = this.getZ();

        if (cannonPos != null) {
            tickInCannon();
            return;
        }

        // A true result means the helper moved the ball itself this tick.
        if (obstacles.tickScripted()) { return; }

        // Freeing the ball from a block comes first, since every later test assumes the centre is
        // outside solid shapes; motion is cleared so the ball does not run straight back in.
        Vec3 rescued = rescueFromBlock(x, y, z);
        if (rescued != null) {
            this.setPos(rescued.x, rescued.y, rescued.z);
            this.setDeltaMovement(Vec3.ZERO);
            this.stableTicks = 0;
            return;
        }

        // Special blocks can replace the velocity, so it is read again after them; a true result
        // means a trap, cannon or teleporter took the ball.
        if (handleSpecialBlocks()) return;
        motion = this.getDeltaMovement();

        // Grace step: gravity, drag and wall hits apply, a landing height is used only while
        // falling, and there is no ground snap, friction or bounce. onGround is left as launch set
        // it.
        if (collisionGracePeriod > 0) {
            motion = motion.add(0, -GRAVITY, 0);
            motion = new Vec3(motion.x, Math.max(motion.y, -MAX_FALL_SPEED), motion.z);
            motion = motion.scale(AIR_RESISTANCE);
            this.setDeltaMovement(motion);

            Vec3 adjusted = handleWallCollisions(x, y, z, x + motion.x, y + motion.y, z + motion.z);
            double gx = adjusted.x;
            double gy = y + motion.y;
            double gz = adjusted.z;

            if (motion.y < 0) {
                // findLandingY returns negative infinity when it finds no surface, so the max then
                // keeps the falling height.
                gy = Math.max(gy, findLandingY(gx, y, gy, gz));
            }

            Vec3 keptGrace = applyVirtualWalls(x, y, z, gx, gy, gz);
            gx = keptGrace.x;
            gz = keptGrace.z;

            // If the centre would end inside a block, the horizontal move is undone first and the
            // vertical one only if that is not enough.
            if (isCenterInsideBlock(gx, gy, gz)) {
                gx = x;
                gz = z;
                if (isCenterInsideBlock(gx, gy, gz)) {
                    gy = y;
                }
            }

            this.setPos(gx, gy, gz);
            return;
        }

        // NaN unless a banked turn sets the exact next position.
        double guidedX = Double.NaN, guidedZ = Double.NaN;

        // findGroundLevel also sets groundIsRamp and may update rampUp.
        double newGroundY = findGroundLevel(x, y, z);
        boolean wasOnGround = this.onGround;

        // The ball counts as grounded within 0.01 above the surface, below it, or on any ramp
        // surface found.
        if (y <= newGroundY + 0.01 || groundIsRamp) {
            this.onGround = true;
            this.groundY = newGroundY;

            // A landing is the first grounded step after flight while falling faster than 0.02.
            // For example, falling at 0.3 with bounce 0.5 and a piece factor of 1 gives a rebound
            // of 0.15: above 0.015, so the ball rises again with horizontal speed times 0.8, the
            // pitch is 0.9 + 0.12 × combo and the volume is min(1, 0.25 + 0.45) = 0.7.
            if (!wasOnGround && motion.y < -0.02) {
                pieceUnder(x, newGroundY, z).onBallLanded(this.level(),
                        new Vec3(x, newGroundY, z), -motion.y);
                // The config bounce is scaled by the course piece under the ball, or by the
                // default piece factor on other blocks.
                double bounce = MiniGolfConfig.BALL_BOUNCE.get() * pieceUnder(x, newGroundY, z).ballBounce();
                double newYVel = -motion.y * bounce;
                if (newYVel > 0.015) {
                    motion = new Vec3(motion.x * 0.8, newYVel, motion.z * 0.8);
                    // The rebound leaves the ground, so the ball rises this tick.
                    this.onGround = false;
                    bounceCombo++;
                    float pitch = 0.9f + 0.12f * Math.min(bounceCombo, 9);
                    float volume = (float) Math.min(1.0, 0.25 + newYVel * 3.0);
                    GolfFx.sound(this.level(), new Vec3(x, y, z),
                            ModSounds.BOUNCE, volume, pitch);
                    if (newYVel > 0.05) {
                        GolfFx.fx(this.level(), FxKind.BOUNCE,
                                new Vec3(x, newGroundY, z), 0xFFFFFF,
                                (float) Math.min(2.0, 0.6 + newYVel * 4.0), 0f, 0f);
                    }
                    stableTicks = 0;
                } else {
                    motion = new Vec3(motion.x, 0, motion.z);
                    stableTicks++;
                }
            } else {
                double baseFriction = MiniGolfConfig.BALL_FRICTION.get();
                double frictionMod = getBlockFrictionMultiplier(x, y, z);
                // The config value is the base keep-factor and the block multiplier scales the
                // loss. For example, base 0.98 with multiplier 2 keeps 0.96 per tick, and
                // multiplier 0 keeps everything. A loss above 1 keeps nothing, so friction never
                // turns the ball or speeds it up.
                double effectiveFriction = Math.max(0.0, 1.0 - ((1.0 - baseFriction) * frictionMod));
                motion = new Vec3(motion.x * effectiveFriction, 0, motion.z * effectiveFriction);

                // A ramp pushes the ball downhill, opposite its FACING, by 0.021 per tick.
                // Resetting stableTicks leaves it at 1 after the increment below, so the stop
                // test, which needs more than 5, cannot fire on a ramp.
                if (groundIsRamp && rampUp != null) {
                    final double slopeAccel = 0.020999999999999998;
                    motion = motion.add(-rampUp.getStepX() * slopeAccel, 0,
                            -rampUp.getStepZ() * slopeAccel);
                    stableTicks = 0;
                }

                // The block 0.05 below the surface is the piece being rolled on; a course piece
                // may change the motion through onBallRolling.
                BlockPos underPos = BlockPos.containing(x, newGroundY - 0.05, z);
                BlockState under = this.level().getBlockState(underPos);
                if (under.getBlock() instanceof CoursePiece rolled) {
                    motion = rolled.onBallRolling(this.level(),
                            new Vec3(x, newGroundY, z), motion);
                }
                // On a turntable the velocity is rotated by the angle ω × 1.8, moved 35% of the
                // way toward the disc's surface velocity at that point, then pushed out from the
                // block centre by the offset times ω² × 2.5. For example, ω = 0.1 with the ball
                // 0.3 east of centre gives a 0.18 radian turn and an extra 0.3 × 0.025 = 0.0075
                // eastward.
                if (under.getBlock() instanceof TurntableBlock) {
                    double w = TurntableBlock.omega(this.level(), underPos);
                    double turn = w * 1.8;
                    double c = Math.cos(turn), sn = Math.sin(turn);
                    Vec3 s = TurntableBlock.surfaceVelocity(this.level(), underPos, x, z);
                    double vx = motion.x * c + motion.z * sn;
                    double vz = -motion.x * sn + motion.z * c;
                    vx += (s.x - vx) * 0.35;
                    vz += (s.z - vz) * 0.35;
                    double rx = x - underPos.getX() - 0.5;
                    double rz = z - underPos.getZ() - 0.5;
                    double fling = w * w * 2.5;
                    motion = new Vec3(vx + rx * fling, 0, vz + rz * fling);
                    stableTicks = 0;
                } else if (under.getBlock() instanceof BankedTurnBlock) {
                    // A null result means the turn does not guide the ball. Otherwise entries 0
                    // and 1 are the exact next x and z, entries 2 and 3 the new velocity, and a
                    // positive entry 4 plays a wall hit.
                    double[] g = BankedTurnBlock.step(under, underPos, x, z, motion);
                    if (g != null) {
                        motion = new Vec3(g[2], 0, g[3]);
                        guidedX = g[0];
                        guidedZ = g[1];
                        stableTicks = 0;

                        if (g[4] > 0.0) {
                            playWallHit(new Vec3(x, y + BALL_RADIUS, z),
                                    motion.horizontalDistance(), Direction.UP);
                        }
                    }
                }
                // Every grounded rolling step adds one, even after a reset above.
                stableTicks++;
            }
            // From here on the ball is treated as lying exactly on the surface.
            y = groundY;
        } else {
            this.onGround = false;
            stableTicks = 0;
            motion = motion.add(0, -GRAVITY, 0);
            motion = new Vec3(motion.x, Math.max(motion.y, -MAX_FALL_SPEED), motion.z);
        }

        motion = motion.scale(AIR_RESISTANCE);

        // A grounded ball that is slow and has been settled for more than five steps stops dead;
        // the perfect-shot mark ends here, and any banked-turn target is dropped so the ball stays
        // where it is.
        if (this.onGround && motion.horizontalDistance() < MIN_VELOCITY && stableTicks > 5) {
            motion = Vec3.ZERO;

            if (this.isPerfectShot())
                this.setPerfectShot(false);
            guidedZ = Double.NaN;
            guidedX = Double.NaN;
        }

        // 2.5e-7 is 0.0005 squared, so this counts steps whose total speed, vertical included, is
        // below 0.0005.
        if (this.onGround && motion.lengthSqr() < 2.5e-7) {
            idleTicks++;
        } else {
            idleTicks = 0;
        }

        this.entityData.set(IS_ROLLING, this.onGround && motion.horizontalDistance() > 0.005);

        this.setDeltaMovement(motion);

        // A banked-turn target replaces the plain step, and a grounded ball keeps groundY as its
        // height for now.
        double newX = Double.isNaN(guidedX) ? x + motion.x : guidedX;
        double newY = this.onGround ? groundY : y + motion.y;
        double newZ = Double.isNaN(guidedZ) ? z + motion.z : guidedZ;

        double rayFromY = y;
        double rayToY = newY;
        boolean followingSlope = false;
        // Slope following looks for a ramp or ground surface at the target within rise =
        // horizontal speed × 1.05 + 0.06 of groundY; at speed 0.2 that is 0.27. When one is found
        // the ball takes that height and the wall ray is cast level at the higher of the two
        // heights, so the slope itself is not hit as a wall.
        if (this.onGround) {
            double horiz = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
            double rise = horiz * 1.05 + 0.06;
            double ahead = surfaceAhead(groundY, newX, newZ, rise);
            if (!Double.isNaN(ahead)) {
                followingSlope = true;
                newY = ahead;
                rayFromY = rayToY = Math.max(groundY, ahead);
            } else if (groundIsRamp && rampUp != null) {
                double along = motion.x * rampUp.getStepX() + motion.z * rampUp.getStepZ();
                if (along > 0.04) {
                    motion = new Vec3(motion.x, along * 0.9, motion.z);
                    this.setDeltaMovement(motion);
                    this.onGround = false;
                    newY = groundY + 0.02;
                    rayFromY = rayToY = newY;
                    followingSlope = true;
                }
            }
        }

        // Only x and z are taken from the wall result; vertical handling follows.
        Vec3 adjustedPos = handleWallCollisions(x, rayFromY, z, newX, rayToY, newZ);
        newX = adjustedPos.x;
        newZ = adjustedPos.z;

        if (!this.onGround && motion.y < 0) {
            // The landing height is the higher of the collision-box surface and any ramp surface
            // below the start height.
            double land = Math.max(findLandingY(newX, y, newY, newZ), rampLandingY(newX, y, newZ));
            if (newY <= land) {
                // The ball meets the ground part way down this step, so it keeps only the gravity
                // gained down to the landing height, not that of the step's end under it.
                Vec3 m = this.getDeltaMovement();
                // For example, falling from y = 2 toward 1.5 with the ground at 1.8, the ball
                // covers 0.2 / 0.5 = 0.4 of the step, so 0.6 × 0.03 × 0.99 of the gravity just
                // added is given back.
                this.setDeltaMovement(m.x, m.y + GRAVITY * AIR_RESISTANCE
                        * (1 - Math.max(0, y - land) / (y - newY)), m.z);
                newY = land;
            }
        }

        // This is skipped while following a slope or lifting off a ramp's top, since that path
        // already rides on the ramp surface up to its top edge.
        double[] rampFree = followingSlope ? null : applyRampSolids(x, y, z, newX, newY, newZ);
        // A ramp solid blocks the move: the ball stops at the last free sample and keeps its old
        // height.
        if (rampFree != null) {
            newX = rampFree[0];
            newZ = rampFree[1];
            newY = y;
        }

        // Rail zones come first and the helper's moving parts second, each working on the position
        // the previous stage left.
        Vec3 kept = applyVirtualWalls(x, y, z, newX, newY, newZ);
        newX = kept.x;
        newZ = kept.z;
        double[] free = obstacles.applyMovingParts(x, y, z, newX, newY, newZ);
        newX = free[0];
        newZ = free[1];

        // Last check: if the centre still ends inside a block, the horizontal velocity is reversed
        // at 0.7 × config bounce and the ball stays in place, dropping the height change too if
        // needed.
        if (isCenterInsideBlock(newX, newY, newZ)) {
            double cornerBounce = MiniGolfConfig.BALL_BOUNCE.get() * 0.7;
            this.setDeltaMovement(-motion.x * cornerBounce, this.getDeltaMovement().y,
                    -motion.z * cornerBounce);
            newX = x;
            newZ = z;
            if (isCenterInsideBlock(newX, newY, newZ)) newY = y;
        }

        this.setPos(newX, newY, newZ);
    }

    /**
     * Anonymous course piece with the interface defaults, used for blocks that are not course
     * pieces, so pieceUnder never returns null.
     */
    private static final CoursePiece DEFAULT_PIECE = new CoursePiece() {};

    /**
     * Looks 0.05 below the given surface height, the same point the rolling code uses.
     */
    private CoursePiece pieceUnder(double x, double groundY, double z) {
        BlockState state = this.level().getBlockState(
                BlockPos.containing(x, groundY - 0.05, z));
        return state.getBlock() instanceof CoursePiece cp ? cp : DEFAULT_PIECE;
    }

    /**
     * True when the point lies within 0.08 of a border's collision box, or of a piece's top rails
     * (edge blocks, bridges) once the ball is no more than 0.1 below that block's top. Scans nine
     * layers down from y + 0.2 in one column.
     */
    private boolean isRailAt(double x, double y, double z) {
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        int top = Mth.floor(y + 0.2);
        // Block-local offsets, compared against shape boxes given in the block's own 0..1 space.
        double lx = x - bx;
        double lz = z - bz;
        double r = BALL_RADIUS * 0.8;
        for (int yy = top; yy >= top - 8; yy--) {
            BlockPos pos = new BlockPos(bx, yy, bz);
            BlockState state = this.level().getBlockState(pos);
            if (state.getBlock() instanceof CourseBorderBlock) {
                for (AABB box : state.getCollisionShape(this.level(), pos).toAabbs()) {
                    if (lx >= box.minX - r && lx <= box.maxX + r
                            && lz >= box.minZ - r && lz <= box.maxZ + r) {
                        return true;
                    }
                }
            } else if (state.getBlock() instanceof CoursePiece piece) {
                if (y >= yy + 1 - 0.1) {
                    for (AABB box : piece.ballRailsOnTop(state)) {
                        if (lx >= box.minX - r && lx <= box.maxX + r
                                && lz >= box.minZ - r && lz <= box.maxZ + r) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only delegates to isRailAt, so rail zones are the only virtual walls.
     */
    private boolean isVirtualWall(double x, double y, double z) {
        return isRailAt(x, y, z);
    }

    /**
     * Keeps the ball out of rail zones by sampling the path in steps no longer than the ball's
     * diameter; a 0.5 move gives ceil(0.5 / 0.2) = 3 samples. A ball that starts inside a zone is
     * not checked, so it can leave. On the first blocked sample, each axis is tested alone to
     * choose which velocity parts to reverse at 0.8 × config bounce; a corner where neither alone
     * is blocked reverses both. The last free sample is returned with the new height.
     */
    private Vec3 applyVirtualWalls(double x, double y, double z, double nx, double ny, double nz) {
        if (isVirtualWall(x, y, z)) return new Vec3(nx, ny, nz);
        double dx = nx - x, dz = nz - z;
        double dist = Math.sqrt(dx * dx + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(dist / (BALL_RADIUS * 2)));
        double px = x, pz = z;
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            double cx = x + dx * t, cz = z + dz * t, cy = y + (ny - y) * t;
            if (isVirtualWall(cx, cy, cz)) {
                boolean hitX = isVirtualWall(cx, cy, pz);
                boolean hitZ = isVirtualWall(px, cy, cz);
                if (!hitX && !hitZ) hitX = hitZ = true;
                Vec3 m = this.getDeltaMovement();
                double bounce = MiniGolfConfig.BALL_BOUNCE.get() * 0.8;
                this.setDeltaMovement(hitX ? -m.x * bounce : m.x, m.y, hitZ ? -m.z * bounce : m.z);
                // Normals for the effect point against the direction of travel on the reflected
                // axes.
                float normalX = hitX ? (float) -Math.signum(dx) : 0f;
                float normalZ = hitZ ? (float) -Math.signum(dz) : 0f;
                double impact = Math.sqrt(m.x * m.x + m.z * m.z);
                if (impact > WALL_HIT_THRESHOLD) {
                    Vec3 hit = new Vec3(cx, cy + BALL_RADIUS, cz);
                    GolfFx.sound(this.level(), hit, ModSounds.WALL_HIT,
                            (float) Math.min(1.0, 0.2 + impact * 1.5), 1.4f);
                    GolfFx.fx(this.level(), FxKind.FORCE_FIELD, hit, 0x40E8FF,
                            (float) Math.min(2.0, 0.7 + impact * 2.0), normalX, normalZ);
                }
                return new Vec3(px, ny, pz);
            }
            px = cx;
            pz = cz;
        }
        return new Vec3(nx, ny, nz);
    }

    /**
     * Scans layers from floor(fromY + 0.05) down to one below floor(toY) and returns the highest
     * box top under the point that is no higher than fromY + 0.05, taken from the first layer that
     * has one. Tees and empty shapes are skipped, and the result is negative infinity when nothing
     * is found.
     */
    private double findLandingY(double x, double fromY, double toY, double z) {
        double best = Double.NEGATIVE_INFINITY;
        int top = (int) Math.floor(fromY + 0.05);
        int bottom = (int) Math.floor(toY) - 1;
        for (int checkY = top; checkY >= bottom; checkY--) {
            BlockPos pos = BlockPos.containing(x, checkY, z);
            BlockState state = this.level().getBlockState(pos);
            if (state.isAir() || state.getBlock() instanceof GolfTeeBlock) continue;
            VoxelShape shape = state.getCollisionShape(this.level(), pos);
            if (shape.isEmpty()) continue;
            double lx = x - pos.getX();
            double lz = z - pos.getZ();
            for (AABB box : shape.toAabbs()) {
                if (lx < box.minX || lx > box.maxX || lz < box.minZ || lz > box.maxZ) continue;
                double surface = pos.getY() + box.maxY;
                if (surface <= fromY + 0.05 && surface > best) best = surface;
            }
            if (best != Double.NEGATIVE_INFINITY) return best;
        }
        return best;
    }

    /**
     * Tests only the block containing the ball's centre, not the full sphere.
     */
    private boolean isCenterInsideBlock(double x, double y, double z) {
        double cy = y + BALL_RADIUS;
        BlockPos bp = BlockPos.containing(x, cy, z);
        BlockState state = this.level().getBlockState(bp);
        if (state.isAir() || state.getBlock() instanceof GolfTeeBlock) return false;
        VoxelShape shape = state.getCollisionShape(this.level(), bp);
        if (shape.isEmpty()) return false;
        double lx = x - bp.getX(), ly = cy - bp.getY(), lz = z - bp.getZ();
        for (AABB box : shape.toAabbs()) {
            if (box.contains(lx, ly, lz)) return true;
        }
        return false;
    }

    /**
     * Chooses the nearest face among the four sides and the top, never the bottom, and moves the
     * ball just past it. Ties prefer up, then west, east and north. For example, a centre at local
     * (0.5, 0.9, 0.5) in a full cube is 0.1 from the top and 0.5 from each side, so the ball is
     * set 0.01 above the cube. Side exits add the radius so the centre ends clear.
     */
    private Vec3 rescueFromBlock(double x, double y, double z) {
        double cy = y + BALL_RADIUS;
        BlockPos bp = BlockPos.containing(x, cy, z);
        BlockState state = this.level().getBlockState(bp);
        if (state.isAir() || state.getBlock() instanceof GolfTeeBlock) return null;
        VoxelShape shape = state.getCollisionShape(this.level(), bp);
        if (shape.isEmpty()) return null;
        double lx = x - bp.getX(), ly = cy - bp.getY(), lz = z - bp.getZ();
        for (AABB box : shape.toAabbs()) {
            if (!box.contains(lx, ly, lz)) continue;
            // Push the ball out through the nearest face of the box it is stuck in
            final double eps = 0.01;
            double distWest = lx - box.minX;
            double distEast = box.maxX - lx;
            double distNorth = lz - box.minZ;
            double distSouth = box.maxZ - lz;
            double distUp = box.maxY - ly;
            double min = Math.min(Math.min(Math.min(distWest, distEast), Math.min(distNorth, distSouth)), distUp);
            if (min == distUp) {
                return new Vec3(x, bp.getY() + box.maxY + eps, z);
            } else if (min == distWest) {
                return new Vec3(bp.getX() + box.minX - BALL_RADIUS - eps, y, z);
            } else if (min == distEast) {
                return new Vec3(bp.getX() + box.maxX + BALL_RADIUS + eps, y, z);
            } else if (min == distNorth) {
                return new Vec3(x, y, bp.getZ() + box.minZ - BALL_RADIUS - eps);
            } else {
                return new Vec3(x, y, bp.getZ() + box.maxZ + BALL_RADIUS + eps);
            }
        }
        return null;
    }

    /**
     * Highest ramp surface within three layers around y, from 0.6 above down to a depth that grows
     * with speed: horizontal speed × 1.2 + 0.05 when grounded, fall speed + 0.05 in the air. Each
     * match updates rampUp as a side effect. NaN when no ramp fits.
     */
    private double rampSurface(double x, double y, double z) {
        double best = Double.NaN;
        double down = onGround
                ? 0.05 + this.getDeltaMovement().horizontalDistance() * 1.2
                : 0.05 + Math.max(0.0, -this.getDeltaMovement().y);
        int by = Mth.floor(y);
        for (int yy = by + 1; yy >= by - 1; yy--) {
            BlockPos pos = BlockPos.containing(x, yy, z);
            BlockState state = this.level().getBlockState(pos);
            if (!(state.getBlock() instanceof RampBlock)) continue;
            double surface = yy + RampBlock.surfaceHeight(
                    state, x - pos.getX(), z - pos.getZ());
            if (surface <= y + 0.6 && surface >= y - down
                    && (Double.isNaN(best) || surface > best)) {
                best = surface;
                rampUp = state.getValue(RampBlock.FACING);
            }
        }
        return best;
    }

    /**
     * Surface height at the target point within ±rise of baseY, or NaN for none. Ramp surfaces are
     * checked first; on a ramp, or when a ramp lies ahead, ordinary ground in the same band is
     * also allowed, so the ball can move between a ramp and the flat blocks at its ends. The
     * highest candidate wins.
     */
    private double surfaceAhead(double baseY, double nx, double nz, double rise) {
        double best = Double.NaN;
        int by = Mth.floor(baseY);
        for (int yy = by + 1; yy >= by - 1; yy--) {
            BlockPos pos = BlockPos.containing(nx, yy, nz);
            BlockState state = this.level().getBlockState(pos);
            if (!(state.getBlock() instanceof RampBlock)) continue;
            double s = yy + RampBlock.surfaceHeight(
                    state, nx - pos.getX(), nz - pos.getZ());
            if (s <= baseY + rise && s >= baseY - rise && (Double.isNaN(best) || s > best)) best = s;
        }
        if (groundIsRamp || !Double.isNaN(best)) {
            double top = findRegularGround(nx, baseY + rise, nz, 0.0);
            if (top >= baseY - rise && top <= baseY + rise && (Double.isNaN(best) || top > best)) {
                best = top;
            }
        }
        return best;
    }

    /**
     * Highest ramp surface over four layers that is no higher than fromY + 0.05; negative infinity
     * if none, so it drops out of the max in updatePhysics.
     */
    private double rampLandingY(double x, double fromY, double z) {
        double best = Double.NEGATIVE_INFINITY;
        int top = Mth.floor(fromY + 0.05);
        for (int yy = top; yy >= top - 3; yy--) {
            BlockPos pos = BlockPos.containing(x, yy, z);
            BlockState state = this.level().getBlockState(pos);
            if (!(state.getBlock() instanceof RampBlock)) continue;
            double s = yy + RampBlock.surfaceHeight(
                    state, x - pos.getX(), z - pos.getZ());
            if (s <= fromY + 0.05 && s > best) best = s;
        }
        return best;
    }

    /**
     * A point more than 0.2 below the ramp surface of its block counts as inside, so the raised
     * part of a ramp works as a wall from the side rather than a slope. The block is taken 0.05
     * above the point.
     */
    private boolean insideRamp(double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, y + 0.05, z);
        BlockState state = this.level().getBlockState(pos);
        if (!(state.getBlock() instanceof RampBlock)) return false;
        double s = pos.getY() + RampBlock.surfaceHeight(
                state, x - pos.getX(), z - pos.getZ());
        return y < s - 0.2;
    }

    /**
     * Ramp walls work like the rail check but with steps of one radius. It returns null when the
     * path is clear or the ball starts inside a ramp; otherwise it returns the last free x and z,
     * reflecting the blocked axes at 0.7 × config bounce and never leaving an upward vertical
     * speed.
     */
    private double[] applyRampSolids(double x, double y, double z, double nx, double ny, double nz) {
        if (insideRamp(x, y, z)) return null;
        double dx = nx - x, dy = ny - y, dz = nz - z;
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) / (BALL_RADIUS)));
        double px = x, pz = z;
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            double cx = x + dx * t, cy = y + dy * t, cz = z + dz * t;
            if (insideRamp(cx, cy, cz)) {
                boolean hitX = insideRamp(cx, cy, pz);
                boolean hitZ = insideRamp(px, cy, cz);
                if (!hitX && !hitZ) hitX = hitZ = true;
                Vec3 m = this.getDeltaMovement();
                double bounce = MiniGolfConfig.BALL_BOUNCE.get() * 0.7;
                this.setDeltaMovement(hitX ? -m.x * bounce : m.x, Math.min(m.y, 0),
                        hitZ ? -m.z * bounce : m.z);
                playWallHit(new Vec3(cx, cy + BALL_RADIUS, cz),
                        m.horizontalDistance(), Direction.UP);
                return new double[]{px, pz};
            }
            px = cx;
            pz = cz;
        }
        return null;
    }

    /**
     * The reach above y grows with fall speed, 0.05 + fall speed, so a fast fall still finds the
     * surface it is about to pass. A ramp wins over block ground when it is as high or higher.
     * Negative infinity means no ground, which leaves the ball airborne.
     */
    private double findGroundLevel(double x, double y, double z) {
        double fallSpeed = Math.max(0.0, -this.getDeltaMovement().y);
        double tolerance = 0.05 + fallSpeed;
        groundIsRamp = false;
        double ramp = rampSurface(x, y, z);
        double regular = findRegularGround(x, y, z, tolerance);
        if (!Double.isNaN(ramp) && ramp >= regular) {
            groundIsRamp = true;
            return ramp;
        }
        return regular;
    }

    /**
     * Works downward over a few layers from ceil(y); each layer's box tops are matched with a
     * 0.001 margin at the edges, and the first layer with a top no higher than y + tolerance
     * returns its highest one.
     */
    private double findRegularGround(double x, double y, double z, double tolerance) {
        for (int checkY = (int) Math.ceil(y); checkY >= (int) y - 2; checkY--) {
            BlockPos pos = BlockPos.containing(x, checkY, z);
            BlockState state = this.level().getBlockState(pos);
            if (state.getBlock() instanceof GolfTeeBlock || state.isAir()) continue;
            VoxelShape shape = state.getCollisionShape(this.level(), pos);
            if (shape.isEmpty()) continue;
            double lx = x - pos.getX();
            double lz = z - pos.getZ();
            double best = Double.NEGATIVE_INFINITY;
            for (AABB box : shape.toAabbs()) {
                if (lx < box.minX - 0.001 || lx > box.maxX + 0.001) continue;
                if (lz < box.minZ - 0.001 || lz > box.maxZ + 0.001) continue;
                double top = pos.getY() + box.maxY;
                if (top <= y + tolerance && top > best) best = top;
            }
            if (best != Double.NEGATIVE_INFINITY) return best;
        }
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Casts from the ball centre. Tees and borders (held as rails by applyVirtualWalls) are
     * passed through, bumpers and round obstacles handle their own sides, and top or bottom hits
     * leave the position unchanged. Other faces push the ball 0.05 off and reflect that axis.
     */
    private Vec3 handleWallCollisions(double oldX, double oldY, double oldZ, double newX, double newY, double newZ) {
        Vec3 motion = this.getDeltaMovement();

        // Plain walls keep 70% of the configured bounce.
        double bounce = MiniGolfConfig.BALL_BOUNCE.get() * 0.7;

        Vec3 from = new Vec3(oldX, oldY + BALL_RADIUS, oldZ);
        Vec3 to = new Vec3(newX, newY + BALL_RADIUS, newZ);

        // The ray runs centre to centre against collision shapes, ignores fluids and excludes this
        // entity.
        BlockHitResult hit = this.level().clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this));

        if (hit.getType() != HitResult.Type.BLOCK) {
            return new Vec3(newX, newY, newZ);
        }

        BlockState hitState = this.level().getBlockState(hit.getBlockPos());

        if (hitState.getBlock() instanceof GolfTeeBlock
                || hitState.getBlock() instanceof CourseBorderBlock) {
            return new Vec3(newX, newY, newZ);
        }

        Direction face = hit.getDirection();
        Vec3 hitPos = hit.getLocation();

        // Bumpers and round obstacles take over only on side hits; a top or bottom hit on them
        // falls through like any other block.
        if (hitState.getBlock() instanceof BumperBlock
                && face.getAxis() != Direction.Axis.Y) {
            return bounceOffBumper(hit.getBlockPos(), hitPos, motion, newY);
        }

        if (hitState.getBlock() instanceof RoundObstacle decor
                && face.getAxis() != Direction.Axis.Y) {
            return bounceOffDecor(decor, hit.getBlockPos(), hitState, hitPos, motion, newY);
        }

        // Y-axis faces match no case, so the height and both velocity parts stay as they were. For
        // example, motion.x = 0.4 with config bounce 0.5 becomes -0.4 × 0.35 = -0.14.
        switch (face.getAxis()) {
            case X:
                newX = hitPos.x + face.getStepX() * 0.05;
                this.setDeltaMovement(-motion.x * bounce, this.getDeltaMovement().y,
                        this.getDeltaMovement().z);
                playWallHit(hitPos, Math.abs(motion.x), face);
                break;
            case Z:
                newZ = hitPos.z + face.getStepZ() * 0.05;
                this.setDeltaMovement(this.getDeltaMovement().x, this.getDeltaMovement().y,
                        -motion.z * bounce);
                playWallHit(hitPos, Math.abs(motion.z), face);
                break;
        }

        return new Vec3(newX, newY, newZ);
    }

    /**
     * Impacts at or below this speed make no sound or particles.
     */
    private static final double WALL_HIT_THRESHOLD = 0.03;

    /**
     * Volume is 0.2 + 1.5 × speed, capped at 1, with a small random pitch spread; particles start
     * above 0.08. At speed 0.3 that is volume 0.65 and an effect scale of 1.3.
     */
    private void playWallHit(Vec3 hitPos, double impactSpeed, Direction face) {
        if (impactSpeed <= WALL_HIT_THRESHOLD) return;
        float volume = (float) Math.min(1.0, 0.2 + impactSpeed * 1.5);
        GolfFx.sound(this.level(), hitPos, ModSounds.WALL_HIT,
                volume, 0.9f + this.random.nextFloat() * 0.25f);
        if (impactSpeed > 0.08) {
            GolfFx.fx(this.level(), FxKind.WALL_HIT,
                    hitPos.subtract(0, BALL_RADIUS, 0), 0xFFFFFF,
                    (float) Math.min(2.0, 0.7 + impactSpeed * 2.0),
                    face.getStepX(), face.getStepZ());
        }
    }

    /**
     * Reflects only the horizontal velocity about a normal from the obstacle's bounce centre to
     * the hit point; if the hit is at the centre, the normal points against the motion. The
     * velocity is reflected only when moving into the obstacle, then scaled by its restitution.
     * For example, motion (0.2, 0) against normal (-1, 0) gives vn = -0.2 and a reflected (-0.2,
     * 0). The ball is placed 0.05 out along the normal.
     */
    private Vec3 bounceOffDecor(RoundObstacle decor, BlockPos pos, BlockState state,
                                Vec3 hitPos, Vec3 motion, double newY) {
        Vec3 c = decor.bounceCenter(this.level(), pos, state);
        double nx = hitPos.x - c.x, nz = hitPos.z - c.z;
        double nl = Math.sqrt(nx * nx + nz * nz);
        if (nl < 1e-4) {
            nx = -motion.x;
            nz = -motion.z;
            nl = Math.max(1e-4, Math.sqrt(nx * nx + nz * nz));
        }
        nx /= nl;
        nz /= nl;
        double vn = motion.x * nx + motion.z * nz;
        double rx = motion.x, rz = motion.z;
        if (vn < 0) {
            rx = motion.x - 2 * vn * nx;
            rz = motion.z - 2 * vn * nz;
        }
        double k = decor.restitution();
        this.setDeltaMovement(rx * k, this.getDeltaMovement().y, rz * k);
        double speed = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        if (speed > WALL_HIT_THRESHOLD) {
            GolfFx.sound(this.level(), hitPos, decor.hitSound(),
                    (float) Math.min(1.0, 0.3 + speed * 1.5),
                    decor.hitPitch() + this.random.nextFloat() * 0.15f);
            if (speed > 0.08) {
                GolfFx.fx(this.level(), FxKind.WALL_HIT,
                        hitPos.subtract(0, BALL_RADIUS, 0), 0xFFFFFF,
                        (float) Math.min(2.0, 0.7 + speed * 2.0), nx, nz);
            }
        }
        return new Vec3(hitPos.x + nx * 0.05, newY, hitPos.z + nz * 0.05);
    }

    /**
     * Reflects like a round obstacle about the block centre, then sets a new speed of incoming
     * speed × boost clamped to 0.5..1.8, or 0.6..2.1 with 15% more boost for the big bumper.
     * Incoming 0.4 with boost 1.5 gives 0.6. The direction is 80% reflected and 20% along the
     * normal, so a grazing hit still pushes away. Vertical speed is kept.
     */
    private Vec3 bounceOffBumper(BlockPos bumperPos, Vec3 hitPos, Vec3 motion, double newY) {
        double cx = bumperPos.getX() + 0.5;
        double cz = bumperPos.getZ() + 0.5;

        double nx = hitPos.x - cx;
        double nz = hitPos.z - cz;
        double nl = Math.sqrt(nx * nx + nz * nz);
        if (nl < 1e-4) {

            nx = -motion.x;
            nz = -motion.z;
            nl = Math.max(1e-4, Math.sqrt(nx * nx + nz * nz));
        }
        nx /= nl;
        nz /= nl;

        double vn = motion.x * nx + motion.z * nz;
        double rx = motion.x, rz = motion.z;
        if (vn < 0) {
            rx = motion.x - 2 * vn * nx;
            rz = motion.z - 2 * vn * nz;
        }

        double inSpeed = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        boolean big = this.level().getBlockState(bumperPos).getBlock()
                instanceof BigBumperBlock;
        double boost = MiniGolfConfig.BUMPER_BOOST.get() * (big ? 1.15 : 1.0);
        double outSpeed = Math.min(big ? 2.1 : 1.8, Math.max(big ? 0.6 : 0.5, inSpeed * boost));

        double rl = Math.sqrt(rx * rx + rz * rz);
        // A zero reflected vector would not normalise, so the normal is used instead.
        if (rl < 1e-4) {
            rx = nx;
            rz = nz;
            rl = 1.0;
        }
        rx = rx / rl * 0.8 + nx * 0.2;
        rz = rz / rl * 0.8 + nz * 0.2;
        rl = Math.sqrt(rx * rx + rz * rz);

        this.setDeltaMovement(rx / rl * outSpeed, motion.y, rz / rl * outSpeed);
        Vec3 bumperBase = new Vec3(cx, bumperPos.getY(), cz);
        GolfFx.sound(this.level(), hitPos,
                ModSounds.BUMPER, 1.0f,
                0.9f + this.random.nextFloat() * 0.3f);
        GolfFx.fx(this.level(), FxKind.BUMPER, bumperBase,
                0xFF4060, 1f, nx, nz);

        // Hit direction packed into 0..255 for the block event
        int angle = Math.floorMod((int) Math.round(Math.atan2(nz, nx) / (2 * Math.PI) * 256), 256);
        // Event type 1 carries the packed angle; for example a normal along +z gives atan2 = π/2,
        // a quarter turn, so the data is 64.
        this.level().blockEvent(bumperPos, this.level().getBlockState(bumperPos).getBlock(), 1, angle);

        // The 0.06 push along the normal puts the ball just outside the bumper's side.
        return new Vec3(hitPos.x + nx * 0.06, newY, hitPos.z + nz * 0.06);
    }

    /**
     * Returns true only when a trap, cannon or teleporter takes the ball this tick. Booster and
     * jump pad only change velocity and return false, so normal physics still runs. All cooldowns
     * tick down first. The block is taken 0.05 above the ball's bottom, and localY is the height
     * within it.
     */
    private boolean handleSpecialBlocks() {
        if (boosterCooldown > 0) boosterCooldown--;
        if (jumpCooldown > 0) jumpCooldown--;
        if (teleportCooldown > 0) teleportCooldown--;
        if (cannonCooldown > 0) cannonCooldown--;

        BlockPos feet = BlockPos.containing(this.getX(), this.getY()+0.05, this.getZ());
        BlockState state = this.level().getBlockState(feet);
        double localY = this.getY() - feet.getY();
        Vec3 motion = this.getDeltaMovement();

        if (obstacles.checkTraps(feet, state, localY, onGround)) return true;

        // Within the lowest 0.35 of a booster the horizontal motion points along its facing at the
        // configured speed, or faster if the ball already is. The cooldown is refreshed on every
        // tick spent there, so effects play only after six ticks off the booster.
        if (state.getBlock() instanceof BoosterBlock && localY < 0.35) {
            Direction dir = state.getValue(BoosterBlock.FACING);
            double speed = Math.max(motion.horizontalDistance(),
                    MiniGolfConfig.BOOSTER_SPEED.get());
            this.setDeltaMovement(dir.getStepX() * speed, motion.y, dir.getStepZ() * speed);

            if (boosterCooldown == 0) {
                Vec3 center = Vec3.atBottomCenterOf(feet);
                GolfFx.sound(this.level(), center, ModSounds.BOOSTER,
                        1.0f, 0.95f + this.random.nextFloat() * 0.1f);
                GolfFx.fx(this.level(), FxKind.BOOSTER, center,
                        0x40E8FF, 1f, dir.getStepX(), dir.getStepZ());
            }
            boosterCooldown = 6;
            return false;
        }

        // A pad fires only when the ball moves faster than 0.02 or the pad is directional, lies in
        // its lower half and is off cooldown.
        if (state.getBlock() instanceof JumpPadBlock pad
                && localY < 0.5 && jumpCooldown == 0
                && (motion.horizontalDistance() > 0.02 || pad.isDirectional())) {
            Vec3 launch = pad.ballLaunch(state, motion);
            this.setDeltaMovement(launch);
            this.onGround = false;
            this.collisionGracePeriod = Math.max(this.collisionGracePeriod, 2);
            jumpCooldown = 10;
            Vec3 center = Vec3.atBottomCenterOf(feet);
            GolfFx.sound(this.level(), center, ModSounds.JUMP_PAD,
                    1.0f, 0.95f + this.random.nextFloat() * 0.1f);
            GolfFx.fx(this.level(), FxKind.JUMP_PAD, center);
            this.level().blockEvent(feet, state.getBlock(), 1, 0);
            return false;
        }

        // The block 0.1 above the ball's bottom is checked before the feet block; a busy cannon is
        // passed over.
        if (cannonCooldown == 0) {
            BlockPos c = BlockPos.containing(this.getX(), this.getY() + 0.1, this.getZ());
            BlockPos cannon = this.level().getBlockState(c).getBlock() instanceof CannonBlock ? c
                    : state.getBlock() instanceof CannonBlock ? feet : null;
            if (cannon != null && this.level().getBlockEntity(cannon) instanceof CannonBlockEntity cannonEntity) {
                if (!cannonEntity.isBusy()) {
                    loadIntoCannon(cannonEntity);
                    return true;
                }
            }
        }

        if (state.getBlock() instanceof TeleporterBlock && localY < 0.4 && teleportCooldown == 0) {
            double dx = this.getX() - (feet.getX() + 0.5);
            double dz = this.getZ() - (feet.getZ() + 0.5);
            // The ball must be within 0.42 of the pad's centre horizontally and the pad must have
            // a partner.
            if (dx * dx + dz * dz < 0.42 * 0.42) {
                if (this.level().getBlockEntity(feet) instanceof TeleporterBlockEntity source) {
                    TeleporterBlockEntity target = source.findPartner();
                    if (target != null) {
                        teleportTo(source, target, motion);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The ball is parked 0.3 above the cannon's base for a 20-tick hold and the cannon gets block
     * event 2.
     */
    private void loadIntoCannon(CannonBlockEntity cannon) {
        this.cannonPos = cannon.getBlockPos();
        this.cannonTimer = 20;
        cannon.markLoaded();
        this.entityData.set(IN_CANNON, true);
        this.markWarp();
        this.setDeltaMovement(Vec3.ZERO);
        Vec3 center = Vec3.atBottomCenterOf(this.cannonPos);
        this.setPos(center.x, this.cannonPos.getY() + 0.3, center.z);
        GolfFx.sound(this.level(), center, ModSounds.CANNON_LOAD, 1.0f, 1.0f);
        GolfFx.fx(this.level(), FxKind.CANNON_LOAD, center.add(0, 0.5, 0));
        this.level().blockEvent(this.cannonPos, cannon.getBlockState().getBlock(), 2, 0);
    }

    /**
     * If the cannon block entity is gone, the ball is released without a shot. Otherwise it is
     * held in place each tick, and the 20th call fires it from the muzzle with the cannon's
     * direction and speed, three grace ticks, and a 15-tick cooldown so the same cannon does not
     * load it again at once.
     */
    private void tickInCannon() {
        if (!(this.level().getBlockEntity(cannonPos) instanceof CannonBlockEntity cannon)) {
            this.cannonPos = null;
            this.entityData.set(IN_CANNON, false);
            return;
        }

        Vec3 center = Vec3.atBottomCenterOf(this.cannonPos);
        this.setPos(center.x, this.cannonPos.getY() + 0.3, center.z);
        this.setDeltaMovement(Vec3.ZERO);

        if (--cannonTimer > 0) return;

        Vec3 dir = cannon.getLaunchDirection();
        Vec3 muzzle = cannon.getMuzzlePosition();
        // Position is the ball's bottom, so lowering it by the radius puts the centre at the
        // muzzle.
        this.setPos(muzzle.x, muzzle.y - BALL_RADIUS, muzzle.z);
        this.setDeltaMovement(dir.scale(cannon.getLaunchSpeed()));
        this.onGround = false;
        this.stableTicks = 0;
        this.collisionGracePeriod = 3;
        this.cannonCooldown = 15;
        this.cannonPos = null;
        this.entityData.set(IN_CANNON, false);
        this.markWarp();
        GolfFx.sound(this.level(), muzzle, ModSounds.CANNON_FIRE,
                2.0f, 0.9f + this.random.nextFloat() * 0.2f);
        GolfFx.fx(this.level(), FxKind.CANNON_FIRE, muzzle,
                0xFFB040, 1f, dir.x, dir.z);
        this.level().blockEvent(cannon.getBlockPos(), cannon.getBlockState().getBlock(), 1, 0);
    }

    /**
     * The ball leaves the partner pad 0.1 past its centre along the pad's facing and 0.02 above
     * its base, grounded, with no vertical speed and a horizontal speed of at least 0.2. The
     * 20-tick cooldown stops the arrival pad from sending it straight back. The source pad's glow
     * colour tints both effects.
     */
    private void teleportTo(TeleporterBlockEntity source, TeleporterBlockEntity target, Vec3 motion) {
        BlockPos from = source.getBlockPos();
        BlockPos to = target.getBlockPos();
        Direction out = target.getBlockState().getValue(TeleporterBlock.FACING);
        double speed = Math.max(motion.horizontalDistance(), 0.2);
        int color = source.getGlowColor();
        Vec3 fromCenter = Vec3.atBottomCenterOf(from);
        Vec3 toCenter = Vec3.atBottomCenterOf(to);
        GolfFx.sound(this.level(), fromCenter, ModSounds.TELEPORT_IN, 1f, 1f);
        GolfFx.fx(this.level(), FxKind.TELEPORT_IN, fromCenter,
                color, 1f, 0, 0);
        this.setPos(toCenter.x + out.getStepX() * 0.1, to.getY() + 0.02,
                toCenter.z + out.getStepZ() * 0.1);
        this.setDeltaMovement(out.getStepX() * speed, 0, out.getStepZ() * speed);
        this.onGround = true;
        this.groundY = to.getY();
        this.stableTicks = 0;
        this.teleportCooldown = 20;
        this.markWarp();
        GolfFx.sound(this.level(), toCenter, ModSounds.TELEPORT_OUT, 1f, 1f);
        GolfFx.fx(this.level(), FxKind.TELEPORT_OUT, toCenter,
                color, 1f, out.getStepX(), out.getStepZ());
        this.level().blockEvent(from, source.getBlockState().getBlock(), 1, 0);
        this.level().blockEvent(to, target.getBlockState().getBlock(), 1, 0);
    }

    /**
     * Each entry is "namespace:path:multiplier". Entries that do not split into exactly three
     * parts, or whose number does not parse, are skipped. The whole table is replaced on each
     * load.
     */
    private static void loadBlockFrictionConfig() {
        blockFrictionCache = new HashMap<>();
        for (String entry : MiniGolfConfig.BLOCK_FRICTION_MODIFIERS.get()) {
            String[] parts = entry.split(":");
            if (parts.length == 3) {
                try {
                    String blockId = parts[0] + ":" + parts[1];
                    double multiplier = Double.parseDouble(parts[2]);
                    blockFrictionCache.put(blockId, multiplier);
                } catch (NumberFormatException e) {

                }
            }
        }
    }

    /**
     * Reloads the table when it is empty, and on every 100th tick of this ball unless a reload
     * already happened at this game time. It checks the block 0.1 below, or 1.0 below if that is
     * air. A course piece's friction comes first, then 0.9 on ramps, then the config table, with
     * 1.0 as the default; an entry "minecraft:ice:0.3" gives 0.3 on ice.
     */
    private double getBlockFrictionMultiplier(double x, double y, double z) {

        if (blockFrictionCache == null || (ticksExisted % 100 == 0
                && this.level().getGameTime() != lastConfigReload)) {
            loadBlockFrictionConfig();
            lastConfigReload = this.level().getGameTime();
        }

        BlockPos belowPos = BlockPos.containing(x, y - 0.1, z);
        BlockState belowState = this.level().getBlockState(belowPos);

        if (belowState.isAir()) {
            belowPos = BlockPos.containing(x, y - 1.0, z);
            belowState = this.level().getBlockState(belowPos);
        }

        if (belowState.getBlock() instanceof CoursePiece piece) {
            return piece.ballFriction();
        }

        if (groundIsRamp) return 0.9;

        if (!belowState.isAir()) {
            ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(belowState.getBlock());
            String blockIdStr = blockId.toString();

            if (blockFrictionCache.containsKey(blockIdStr)) {
                return blockFrictionCache.get(blockIdStr);
            }
        }

        return 1.0;
    }

    /**
     * Server only. Strokes count as at least one for scoring, and an unowned ball is shown under
     * the ball item's name. Effects follow the result word, the word display is 1.35 times larger
     * for a hole in one, and the ball is handed back and removed.
     */
    public void onEnteredHole(GolfHoleBlockEntity hole) {
        if (this.level().isClientSide()) return;
        int strokes = Math.max(1, getStrokeCount());
        ResultWord word = ResultWord.forScore(strokes, hole.getPar());
        BlockPos holePos = hole.getBlockPos();
        Vec3 base = Vec3.atBottomCenterOf(holePos);
        String ownerName = getOwnerName();
        String displayName = (ownerName == null || ownerName.isEmpty())
                ? Component.translatable("item.minigolf.golf_ball").getString() : ownerName;
        GolfFx.sound(this.level(), base,
                ModSounds.HOLE_DROP, 1f, 1f);
        switch (word) {
            case HOLE_IN_ONE -> {
                GolfFx.fx(this.level(), FxKind.HOLE_IN_ONE, base);
                GolfFx.sound(this.level(), base,
                        ModSounds.RESULT_HOLE_IN_ONE, 1.5f, 1f);
                GolfFx.sound(this.level(), base,
                        ModSounds.CONFETTI_POP, 1f, 1f);
            }
            case ALBATROSS, EAGLE, BIRDIE -> {
                int color = switch (word) {
                    case ALBATROSS -> 0xB040FF;
                    case EAGLE -> 0xFF8A20;
                    default -> 0x20C0FF;
                };
                GolfFx.fx(this.level(), FxKind.RESULT_GREAT, base,
                        color, 1f, 0, 0);
                GolfFx.sound(this.level(), base,
                        ModSounds.RESULT_GREAT, 1.2f, 1f);
                GolfFx.sound(this.level(), base,
                        ModSounds.CONFETTI_POP, 0.8f, 1.1f);
            }
            case PAR -> {
                GolfFx.fx(this.level(), FxKind.RESULT_PAR, base,
                        0x40D060, 1f, 0, 0);
                GolfFx.sound(this.level(), base,
                        ModSounds.RESULT_PAR, 1f, 1f);
            }
            default -> {
                GolfFx.fx(this.level(), FxKind.RESULT_BAD, base);
                GolfFx.sound(this.level(), base,
                        ModSounds.RESULT_BOGEY, 1f, 1f);
            }
        }
        float wordScale = word == ResultWord.HOLE_IN_ONE ? 1.35f : 1f;
        GolfFx.word(this.level(), word, base.add(0, 2.4, 0), displayName, strokes, wordScale);
        if (this.level() instanceof ServerLevel serverLevel)
            announceScore(serverLevel, displayName, strokes, word);
        returnBallToOwner();
        this.discard();
    }

    /**
     * The message goes to players within 64 blocks plus the owner anywhere in this level; the set
     * keeps an owner who is also nearby from getting it twice. A UUID that does not parse only
     * skips the owner.
     */
    private void announceScore(ServerLevel serverLevel, String displayName, int strokes, ResultWord word) {
        Component message = Component.translatable("message.minigolf.hole_completed",
                displayName,
                strokes,
                Component.translatable("result.minigolf."
                        + word.name().toLowerCase(Locale.ROOT))
        ).withStyle(ChatFormatting.GOLD);

        Set<ServerPlayer> recipients = new HashSet<>();
        for (ServerPlayer p : serverLevel.players()) {
            if (p.distanceToSqr(this) < 64 * 64) recipients.add(p);
        }
        String uuidStr = this.getOwnerUUID();
        if (uuidStr != null && !uuidStr.isEmpty()) {
            try {
                Player owner = serverLevel.getPlayerByUUID(UUID.fromString(uuidStr));
                if (owner instanceof ServerPlayer serverOwner) recipients.add(serverOwner);
            } catch (IllegalArgumentException ignored) {}
        }
        for (ServerPlayer p : recipients) p.sendSystemMessage(message);
    }

    /**
     * An owner found in this level gets a fresh ball with name and UUID but no stroke count,
     * dropped at their feet if the inventory is full. Otherwise the ball drops here as an item
     * that keeps its strokes.
     */
    private void returnBallToOwner() {
        String uuidStr = this.getOwnerUUID();
        if (uuidStr == null || uuidStr.isEmpty()) {
            dropBallItem();
            return;
        }

        try {
            UUID ownerUUID = UUID.fromString(uuidStr);
            Player owner = this.level().getPlayerByUUID(ownerUUID);

            if (owner != null) {
                ItemStack ball = new ItemStack(ModItems.GOLF_BALL.get());
                ball.set(ModDataComponents.OWNER_NAME.get(), getOwnerName());
                ball.set(ModDataComponents.OWNER_UUID.get(), uuidStr);
                if (!owner.getInventory().add(ball)) {
                    owner.drop(ball, false);
                }
            } else {
                dropBallItem();
            }
        } catch (IllegalArgumentException e) {
            dropBallItem();
        }
    }

    /**
     * As the ItemEntity target, the owner's UUID limits pickup to that player; an unparsable UUID
     * leaves the item open to anyone.
     */
    private void dropBallItem() {
        if (!this.level().isClientSide()) {
            ItemEntity item = this.spawnAtLocation(createBallItem(true));
            String owner = getOwnerUUID();
            if (item != null && owner != null && !owner.isEmpty()) {
                try {
                    item.setTarget(UUID.fromString(owner));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    /**
     * Empty owner fields and a zero stroke count are left off the item.
     */
    private ItemStack createBallItem(boolean keepStrokes) {
        ItemStack ball = new ItemStack(ModItems.GOLF_BALL.get());
        String ownerName = getOwnerName();
        String ownerUUID = getOwnerUUID();
        if (ownerName != null && !ownerName.isEmpty()) {
            ball.set(ModDataComponents.OWNER_NAME.get(), ownerName);
        }
        if (ownerUUID != null && !ownerUUID.isEmpty()) {
            ball.set(ModDataComponents.OWNER_UUID.get(), ownerUUID);
        }
        if (keepStrokes && getStrokeCount() > 0) {
            ball.set(ModDataComponents.STROKES.get(), getStrokeCount());
        }
        return ball;
    }

    /**
     * The item goes into the inventory or drops at the player if full, then this entity is
     * removed.
     */
    private void pickUp(Player player) {
        ItemStack ball = createBallItem(true);
        if (!player.getInventory().add(ball)) {
            player.drop(ball, false);
        }
        GolfFx.sound(this.level(), this.position(),
                ModSounds.BALL_PLACE, 0.7f, 0.8f);
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("OwnerName")) {
            this.entityData.set(OWNER_NAME, tag.getString("OwnerName"));
        }
        if (tag.contains("OwnerUUID")) {
            this.entityData.set(OWNER_UUID, tag.getString("OwnerUUID"));
        }
        if (tag.contains("ClubType")) {
            this.entityData.set(CLUB_TYPE, tag.getInt("ClubType"));
        }
        if (tag.contains("StrokeCount")) {
            this.entityData.set(STROKE_COUNT, tag.getInt("StrokeCount"));
        }
        if (tag.contains("NameColor")) {
            this.entityData.set(NAME_COLOR, tag.getInt("NameColor"));
        }
        ticksExisted = tag.getInt("TicksExisted");
        idleTicks = tag.getInt("IdleTicks");
        onGround = tag.getBoolean("OnGround");
        if (tag.contains("LastShotX")) {
            obstacles.lastShotPos = new Vec3(tag.getDouble("LastShotX"), tag.getDouble("LastShotY"), tag.getDouble("LastShotZ"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("OwnerName", getOwnerName());
        tag.putString("OwnerUUID", getOwnerUUID());
        tag.putInt("ClubType", this.entityData.get(CLUB_TYPE));
        tag.putInt("StrokeCount", getStrokeCount());
        tag.putInt("NameColor", getNameColor());
        tag.putInt("TicksExisted", ticksExisted);
        tag.putInt("IdleTicks", idleTicks);
        tag.putBoolean("OnGround", onGround);
        if (obstacles.lastShotPos != null) {
            tag.putDouble("LastShotX", obstacles.lastShotPos.x);
            tag.putDouble("LastShotY", obstacles.lastShotPos.y);
            tag.putDouble("LastShotZ", obstacles.lastShotPos.z);
        }
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean skipAttackInteraction(Entity entity) {
        if (entity instanceof Player player && isStopped()) {
            if (!this.level().isClientSide() && canPickUp(player)) {
                pickUp(player);
            }
            return true;
        }
        return super.skipAttackInteraction(entity);
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);

        if (heldItem.getItem() instanceof GolfClubItem) {
            return InteractionResult.PASS;
        }

        if (isStopped()) {
            if (!this.level().isClientSide() && canPickUp(player)) {
                pickUp(player);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }
        return InteractionResult.PASS;
    }

    /**
     * Only the owner or a creative-mode player may take the ball; anyone else gets a red
     * action-bar notice naming the owner.
     */
    private boolean canPickUp(Player player) {
        if (!isOwner(player) && !player.getAbilities().instabuild) {
            player.displayClientMessage(
                    Component.translatable("message.minigolf.not_your_ball", this.getOwnerName())
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return false;
        }
        return true;
    }

    /**
     * Uses total speed, vertical included, below 0.03, which is much looser than the physics stop
     * at 0.0005; a ball held in a cannon never counts as stopped.
     */
    public boolean isStopped() {
        return !isInCannon() && this.getDeltaMovement().length() < 0.03;
    }
}
