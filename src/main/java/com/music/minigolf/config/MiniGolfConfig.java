/*
 * Declares the mod's NeoForge config spec, grouped into four sections: hole radius, ball physics,
 * club power and arcade values. The static initializer fills every public handle in order, opening
 * a section with push, defining its keys, then closing it with pop, and only after all four
 * sections are closed does it build SPEC. Other code reads settings through these handles, so each
 * field must be assigned before SPEC is built. Each numeric key carries its own allowed range and
 * default, and the one list key carries a per-entry validator.
 */
package com.music.minigolf.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class MiniGolfConfig {

    /**
     * Each define call on this builder records a key under whichever section is currently pushed,
     * so where a definition sits in the static block decides its section.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Assigned last in the static block, after every value handle has been defined on the builder.
     */
    public static final ModConfigSpec SPEC;

    // Golf hole settings
    public static final ModConfigSpec.DoubleValue DEFAULT_HOLE_RADIUS;
    public static final ModConfigSpec.DoubleValue MAX_HOLE_RADIUS;
    public static final ModConfigSpec.DoubleValue MIN_HOLE_RADIUS;

    // Ball physics
    public static final ModConfigSpec.DoubleValue BALL_FRICTION;
    public static final ModConfigSpec.DoubleValue BALL_BOUNCE;
    public static final ModConfigSpec.IntValue BALL_IDLE_DESPAWN;
    public static final ModConfigSpec.IntValue COLLISION_GRACE_PERIOD;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCK_FRICTION_MODIFIERS;

    // Club power settings
    public static final ModConfigSpec.DoubleValue PUTTER_POWER;
    public static final ModConfigSpec.DoubleValue IRON_POWER;
    public static final ModConfigSpec.DoubleValue WEDGE_POWER;
    public static final ModConfigSpec.DoubleValue SAND_WEDGE_POWER;
    public static final ModConfigSpec.DoubleValue DRIVER_POWER;

    // Arcade settings
    public static final ModConfigSpec.IntValue DEFAULT_PAR;
    public static final ModConfigSpec.IntValue PERFECT_WINDOW;
    public static final ModConfigSpec.DoubleValue PERFECT_BONUS;
    public static final ModConfigSpec.DoubleValue BUMPER_BOOST;
    public static final ModConfigSpec.DoubleValue BOOSTER_SPEED;
    public static final ModConfigSpec.DoubleValue JUMP_PAD_POWER;
    public static final ModConfigSpec.DoubleValue CANNON_POWER;
    public static final ModConfigSpec.IntValue DRIVER_LAUNCH_COOLDOWN;
    public static final ModConfigSpec.IntValue TELEPORTER_RANGE;
    public static final ModConfigSpec.BooleanValue GOLF_CAMERA;
    public static final ModConfigSpec.IntValue HAZARD_PENALTY;
    // Effects on players and mobs
    public static final ModConfigSpec.DoubleValue JUMP_PAD_PLAYER_POWER;
    public static final ModConfigSpec.DoubleValue BOOSTER_PLAYER_SPEED;
    public static final ModConfigSpec.DoubleValue DRIVER_LAUNCH_POWER;

    static {
        // Golf Hole Settings
        BUILDER.push("Golf Hole Settings");

        DEFAULT_HOLE_RADIUS = BUILDER
            .comment("Default radius for golf hole detection")
            .defineInRange("defaultHoleRadius", 1.5, 0.5, 10.0);

        // The three radius ranges are checked independently, so nothing here keeps min at or below
        // default at or below max. For example, minHoleRadius 5.0 with maxHoleRadius 1.0 passes
        // both range checks.
        MIN_HOLE_RADIUS = BUILDER
            .comment("Minimum configurable hole radius")
            .defineInRange("minHoleRadius", 0.5, 0.1, 5.0);

        MAX_HOLE_RADIUS = BUILDER
            .comment("Maximum configurable hole radius")
            .defineInRange("maxHoleRadius", 5.0, 1.0, 20.0);

        BUILDER.pop();

        // Ball Physics
        BUILDER.push("Ball Physics");

        BALL_FRICTION = BUILDER
            .comment("Ball friction (lower = slides more)")
            .defineInRange("ballFriction", 0.95, 0.5, 1.0);

        BALL_BOUNCE = BUILDER
            .comment("Ball bounce factor")
            .defineInRange("ballBounce", 0.6, 0.0, 1.0);

        // At 20 ticks per second, the default 6000 is 5 minutes and the upper bound 72000 is one
        // hour; 0 is inside the range and is described as never despawning.
        BALL_IDLE_DESPAWN = BUILDER
            .comment("Ticks a ball can stay motionless on the ground before despawning as an item (0 = never, 6000 = 5 minutes)")
            .defineInRange("ballIdleDespawnTicks", 6000, 0, 72000);

        COLLISION_GRACE_PERIOD = BUILDER
            .comment("Collision grace period in ticks after hitting the ball (prevents collision with tee/ground)")
            .defineInRange("collisionGracePeriod", 1, 0, 20);

        // The path is passed as a one-segment list, and an empty list is accepted. The validator
        // only counts colon-separated parts: "minecraft:sand:1.5" splits into three and passes,
        // while "sand:1.5" gives two and is rejected. It does not check that the third part is a
        // number.
        BLOCK_FRICTION_MODIFIERS = BUILDER
            .comment("Block-specific friction modifiers. Format: 'modid:blockname:multiplier'",
                     "Multiplier > 1.0 = more friction (slower), < 1.0 = less friction (faster)",
                     "Examples: sand slows down, ice speeds up")
            .defineListAllowEmpty(List.of("blockFrictionModifiers"),
                () -> List.of(
                    "minecraft:sand:1.5",
                    "minecraft:red_sand:1.5",
                    "minecraft:gravel:1.3",
                    "minecraft:soul_sand:1.8",
                    "minecraft:mud:1.4",
                    "minecraft:ice:0.4",
                    "minecraft:packed_ice:0.3",
                    "minecraft:blue_ice:0.2",
                    "minecraft:frosted_ice:0.35",
                    "minecraft:grass_block:1.1",
                    "minecraft:dirt:1.15",
                    "minecraft:coarse_dirt:1.2",
                    "minecraft:podzol:1.15",
                    "minecraft:mycelium:1.1"
                ),
                entry -> entry instanceof String && ((String) entry).split(":").length == 3);

        BUILDER.pop();

        // Club Power Settings
        BUILDER.push("Club Power Settings");

        PUTTER_POWER = BUILDER
            .comment("Putter base power (ground shot)")
            .defineInRange("putterPower", 0.5, 0.1, 3.0);

        IRON_POWER = BUILDER
            .comment("Iron base power (medium arc)")
            .defineInRange("ironPower", 1.2, 0.1, 5.0);

        WEDGE_POWER = BUILDER
            .comment("Wedge base power (high arc)")
            .defineInRange("wedgePower", 0.8, 0.1, 4.0);

        SAND_WEDGE_POWER = BUILDER
            .comment("Sand Wedge base power (very high arc, for bunkers)")
            .defineInRange("sandWedgePower", 1.2, 0.1, 3.0);

        DRIVER_POWER = BUILDER
            .comment("Driver base power (long distance)")
            .defineInRange("driverPower", 2.0, 0.1, 10.0);

        BUILDER.pop();

        // Arcade Settings
        BUILDER.push("Arcade Settings");

        // Any par from 1 to 9 is accepted.
        DEFAULT_PAR = BUILDER
            .comment("Par of a newly placed hole (right-click the hole with a club to raise it, sneak to lower)")
            .defineInRange("defaultPar", 3, 1, 9);

        // Measured in ticks after full power, so the default 6 is 0.3 seconds at 20 ticks per
        // second.
        PERFECT_WINDOW = BUILDER
            .comment("Ticks after reaching full power during which releasing gives a PERFECT shot")
            .defineInRange("perfectWindow", 6, 1, 20);

        PERFECT_BONUS = BUILDER
            .comment("Power multiplier of a PERFECT shot")
            .defineInRange("perfectBonus", 1.1, 1.0, 2.0);

        BUMPER_BOOST = BUILDER
            .comment("Speed multiplier when the ball hits a bumper")
            .defineInRange("bumperBoost", 1.3, 0.5, 3.0);

        BOOSTER_SPEED = BUILDER
            .comment("Minimum ball speed (blocks/tick) given by a booster pad")
            .defineInRange("boosterSpeed", 0.9, 0.1, 3.0);

        JUMP_PAD_POWER = BUILDER
            .comment("Upward speed (blocks/tick) given by a jump pad")
            .defineInRange("jumpPadPower", 0.45, 0.1, 2.0);

        CANNON_POWER = BUILDER
            .comment("Cannon launch speed (blocks/tick) at maximum power setting")
            .defineInRange("cannonPower", 0.9, 0.1, 3.0);

        // The default 100 ticks is 5 seconds between launches; 0 is inside the range.
        DRIVER_LAUNCH_COOLDOWN = BUILDER
            .comment("Ticks between two players/mobs sent flying with the driver (others hits just trip)")
            .defineInRange("driverLaunchCooldown", 100, 0, 6000);

        // The field is declared with the player and mob effect values, but it is defined while
        // "Arcade Settings" is pushed, so its key lives in that section.
        DRIVER_LAUNCH_POWER = BUILDER
            .comment("Horizontal speed given to a target hit with the driver")
            .defineInRange("driverLaunchPower", 2.0, 0.2, 6.0);

        HAZARD_PENALTY = BUILDER
            .comment("Penalty strokes when a ball falls into a water / lava hazard")
            .defineInRange("hazardPenalty", 1, 0, 5);

        // Defined with define rather than defineInRange, so the only check is that the value is a
        // boolean.
        GOLF_CAMERA = BUILDER
            .comment("Golf aiming view: 1st right click with a club = over-the-shoulder view (mouse wheel = height, sneak = cancel), 2nd right click (hold) = charge. False = charge directly")
            .define("golfCamera", true);

        // The range runs from 2 to 256 blocks.
        TELEPORTER_RANGE = BUILDER
            .comment("Maximum distance (blocks) between two linked teleporters of the same color")
            .defineInRange("teleporterRange", 32, 2, 256);

        // The two player and mob values below are also defined inside the arcade section, so their
        // keys share it.
        JUMP_PAD_PLAYER_POWER = BUILDER
            .comment("Upward speed given to players/mobs by a jump pad")
            .defineInRange("jumpPadPlayerPower", 1.2, 0.2, 4.0);

        BOOSTER_PLAYER_SPEED = BUILDER
            .comment("Speed given to players/mobs walking on a booster")
            .defineInRange("boosterPlayerSpeed", 0.9, 0.1, 3.0);

        // Closes the last section so the builder is back at the top level before build.
        BUILDER.pop();

        SPEC = BUILDER.build();
    }
}
