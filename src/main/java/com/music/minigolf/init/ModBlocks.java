/*
 * Declares every block in the minigolf namespace as a lazily registered holder on one
 * DeferredRegister. Each holder is built from a supplier that sets strength and sound, and for
 * many blocks also light level, occlusion, friction or speed. Static fields initialise top to
 * bottom, so BLOCKS must exist before any register call. The themed course kits are produced
 * partway down the file by registerFamilies, which loops over Terrain and calls terrainProps
 * inside each supplier. Suppliers run only when the register's block registry event fires, so each
 * DeferredBlock resolves to its block only after that point.
 */
package com.music.minigolf.init;

import com.music.minigolf.block.GolfHoleBlock;
import com.music.minigolf.block.GolfTeeBlock;
import com.music.minigolf.block.arcade.BigBumperBlock;
import com.music.minigolf.block.arcade.BoosterBlock;
import com.music.minigolf.block.arcade.BumperBlock;
import com.music.minigolf.block.arcade.CannonBlock;
import com.music.minigolf.block.arcade.JumpPadBlock;
import com.music.minigolf.block.arcade.TeleporterBlock;
import com.music.minigolf.block.course.BigRockBlock;
import com.music.minigolf.block.course.BridgeBlock;
import com.music.minigolf.block.course.CourseBorderBlock;
import com.music.minigolf.block.course.CourseDecorBlock;
import com.music.minigolf.block.course.CourseEdgeBlock;
import com.music.minigolf.block.course.CourseTileBlock;
import com.music.minigolf.block.course.RampBlock;
import com.music.minigolf.block.course.RockPartBlock;
import com.music.minigolf.block.course.Terrain;
import com.music.minigolf.block.course.TunnelBlock;
import com.music.minigolf.block.obstacle.BankedTurnBlock;
import com.music.minigolf.block.obstacle.BlackHoleBlock;
import com.music.minigolf.block.obstacle.GateBlock;
import com.music.minigolf.block.obstacle.HazardBlock;
import com.music.minigolf.block.obstacle.LoopBlock;
import com.music.minigolf.block.obstacle.PipeBlock;
import com.music.minigolf.block.obstacle.RisingCurveBlock;
import com.music.minigolf.block.obstacle.SpiralBlock;
import com.music.minigolf.block.obstacle.SweeperBlock;
import com.music.minigolf.block.obstacle.Tracks;
import com.music.minigolf.block.obstacle.TurntableBlock;
import com.music.minigolf.block.obstacle.WindmillBlock;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All blocks. */
public class ModBlocks {
    /**
     * Shared register that every field below adds to. It must stay the first static field, because
     * later initialisers call BLOCKS.register during class initialisation and would hit a null
     * reference if it were declared after them. Registering the same name twice makes register
     * throw, so every path string in this class must be unique, including the suffixed family
     * names.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("minigolf");

    /**
     * Each supplier builds a fresh Properties object when the registry event runs. strength(0.5F)
     * sets both destroy time and explosion resistance to 0.5. noOcclusion stops the block from
     * culling the faces of neighbouring blocks, which a shape smaller than a full cube needs.
     */
    public static final DeferredBlock<GolfTeeBlock> GOLF_TEE =
            BLOCKS.register("golf_tee", () -> new GolfTeeBlock(Block.Properties.of()
                    .strength(0.5F).sound(SoundType.WOOD).noOcclusion()));

    /**
     * Same strength as the tee but with a metal sound. At 0.5, these two are the quickest to break
     * among the marker and arcade blocks, which otherwise range from 0.8 to 1.5.
     */
    public static final DeferredBlock<GolfHoleBlock> GOLF_HOLE =
            BLOCKS.register("golf_hole", () -> new GolfHoleBlock(Block.Properties.of()
                    .strength(0.5F).sound(SoundType.METAL).noOcclusion()));

    /**
     * lightLevel takes a function of the block state. s -> 7 ignores the state, so every state of
     * the bumper emits level 7 on the 0 to 15 scale.
     */
    public static final DeferredBlock<BumperBlock> BUMPER =
            BLOCKS.register("bumper", () -> new BumperBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).lightLevel(s -> 7).noOcclusion()));

    public static final DeferredBlock<BoosterBlock> BOOSTER =
            BLOCKS.register("booster", () -> new BoosterBlock(Block.Properties.of()
                    .strength(0.8F).sound(SoundType.METAL).lightLevel(s -> 6).noOcclusion()));

    /**
     * Booster and jump pad share strength 0.8 and a metal sound. Their light levels, 6 and 5, are
     * constant state functions like the bumper's.
     */
    public static final DeferredBlock<JumpPadBlock> JUMP_PAD =
            BLOCKS.register("jump_pad", () -> new JumpPadBlock(Block.Properties.of()
                    .strength(0.8F).sound(SoundType.METAL).lightLevel(s -> 5).noOcclusion()));

    /**
     * At level 10, the teleporter is the brightest of the arcade pieces. It uses the amethyst
     * sound instead of metal.
     */
    public static final DeferredBlock<TeleporterBlock> TELEPORTER =
            BLOCKS.register("teleporter", () -> new TeleporterBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.AMETHYST).lightLevel(s -> 10).noOcclusion()));

    /**
     * The cannon has no lightLevel call, so it keeps the default of 0 and emits no light.
     */
    public static final DeferredBlock<CannonBlock> CANNON =
            BLOCKS.register("cannon", () -> new CannonBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.METAL).noOcclusion()));

    /**
     * The big bumper pairs the cannon's strength of 1.5 with light level 9, two levels above the
     * regular bumper.
     */
    public static final DeferredBlock<BigBumperBlock> BIG_BUMPER =
            BLOCKS.register("big_bumper", () -> new BigBumperBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.METAL).lightLevel(s -> 9).noOcclusion()));

    /** Generic placeable course-floor tile. */
    public static final DeferredBlock<CourseTileBlock> COURSE_TILE =
            BLOCKS.register("course_tile", () -> new CourseTileBlock(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.WOOL)));

    /** Marks the course edges. */
    public static final DeferredBlock<CourseBorderBlock> COURSE_BORDER =
            BLOCKS.register("course_border", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion()));

    // ---- Arcade obstacles ----
    public static final DeferredBlock<JumpPadBlock.Super> SUPER_JUMP_PAD =
            BLOCKS.register("super_jump_pad", () -> new JumpPadBlock.Super(Block.Properties.of()
                    .strength(0.8F).sound(SoundType.METAL).lightLevel(s -> 7).noOcclusion()));

    /**
     * Nested subclasses of JumpPadBlock register under their own names. The holder is typed to the
     * nested class, so get() returns JumpPadBlock.Launch without a cast.
     */
    public static final DeferredBlock<JumpPadBlock.Launch> LAUNCH_PAD =
            BLOCKS.register("launch_pad", () -> new JumpPadBlock.Launch(Block.Properties.of()
                    .strength(0.8F).sound(SoundType.METAL).lightLevel(s -> 6).noOcclusion()));

    // ---- Course materials (hazards + terrain) ----
    public static final DeferredBlock<CourseTileBlock.Sand> SAND_TRAP =
            BLOCKS.register("sand_trap", () -> new CourseTileBlock.Sand(Block.Properties.of()
                    .strength(0.5F).sound(SoundType.SAND)));

    /**
     * friction(0.98F) replaces the block default of 0.6. A value nearer 1 keeps more of an
     * entity's horizontal speed each tick while it moves on top, so things slide farther. Like the
     * other plain floor tiles, it has no noOcclusion call and occludes as a full block.
     */
    public static final DeferredBlock<CourseTileBlock.Ice> COURSE_ICE =
            BLOCKS.register("course_ice", () -> new CourseTileBlock.Ice(Block.Properties.of()
                    .strength(0.5F).sound(SoundType.GLASS).friction(0.98F)));

    /**
     * Generic ramp with strength 0.8. The themed family ramps reach the same value by overriding
     * the 0.6 that terrainProps sets.
     */
    public static final DeferredBlock<RampBlock> RAMP =
            BLOCKS.register("ramp", () -> new RampBlock(Block.Properties.of()
                    .strength(0.8F).sound(SoundType.WOOD).noOcclusion()));

    // ---- Structural + edge pieces ----
    public static final DeferredBlock<BridgeBlock> BRIDGE =
            BLOCKS.register("bridge", () -> new BridgeBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion()));

    /**
     * The stone sound and strength of 1.5 make the tunnel tougher than the bridge above it, which
     * has 1.0.
     */
    public static final DeferredBlock<TunnelBlock> TUNNEL =
            BLOCKS.register("tunnel", () -> new TunnelBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.STONE).noOcclusion()));

    /**
     * The five CourseEdgeBlock subclasses registered here and below (Exit, Entry, Side, Corner,
     * End) share identical properties and differ only in class. registerFamilies registers
     * suffixed counterparts of these same names for each Terrain except FELT.
     */
    public static final DeferredBlock<CourseEdgeBlock.Exit> COURSE_EXIT =
            BLOCKS.register("course_exit", () -> new CourseEdgeBlock.Exit(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.WOOL).noOcclusion()));

    /**
     * Entry and exit are separate classes with the same properties, so the two holders return
     * distinct block types.
     */
    public static final DeferredBlock<CourseEdgeBlock.Entry> COURSE_ENTRY =
            BLOCKS.register("course_entry", () -> new CourseEdgeBlock.Entry(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.WOOL).noOcclusion()));

    // ---- Outer rail borders ----
    public static final DeferredBlock<CourseEdgeBlock.Side> COURSE_RAIL_SIDE =
            BLOCKS.register("course_rail_side", () -> new CourseEdgeBlock.Side(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.WOOL).noOcclusion()));

    public static final DeferredBlock<CourseEdgeBlock.Corner> COURSE_RAIL_CORNER =
            BLOCKS.register("course_rail_corner", () -> new CourseEdgeBlock.Corner(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.WOOL).noOcclusion()));

    /**
     * Rail end completes the three unsuffixed rail shapes, side, corner and end, all at strength
     * 0.6 with a wool sound.
     */
    public static final DeferredBlock<CourseEdgeBlock.End> COURSE_RAIL_END =
            BLOCKS.register("course_rail_end", () -> new CourseEdgeBlock.End(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.WOOL).noOcclusion()));

    // ---- Moving / trap obstacles ----
    public static final DeferredBlock<WindmillBlock> WINDMILL =
            BLOCKS.register("windmill", () -> new WindmillBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.WOOD).noOcclusion()));

    /**
     * Windmill, gate and sweeper share strength 1.5 and differ in class and sound (wood for the
     * windmill, metal for the others). None of them sets a light level.
     */
    public static final DeferredBlock<GateBlock> GATE =
            BLOCKS.register("gate", () -> new GateBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.METAL).noOcclusion()));

    public static final DeferredBlock<SweeperBlock> SWEEPER =
            BLOCKS.register("sweeper", () -> new SweeperBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.METAL).noOcclusion()));

    /**
     * The turntable is softer than the other moving obstacles, with strength 1.0 against their
     * 1.5.
     */
    public static final DeferredBlock<TurntableBlock> TURNTABLE =
            BLOCKS.register("turntable", () -> new TurntableBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    /**
     * The black hole shares the teleporter's amethyst sound but emits only level 4.
     */
    public static final DeferredBlock<BlackHoleBlock> BLACK_HOLE =
            BLOCKS.register("black_hole", () -> new BlackHoleBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.AMETHYST).lightLevel(s -> 4).noOcclusion()));

    /**
     * Water and lava hazards are the same HazardBlock class. The second constructor argument, a
     * HazardBlock.Kind, tells them apart, along with a different sound.
     */
    public static final DeferredBlock<HazardBlock> WATER_HAZARD =
            BLOCKS.register("water_hazard", () -> new HazardBlock(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.WET_GRASS).noOcclusion(), HazardBlock.Kind.WATER));

    /**
     * Only the lava variant emits light, a constant level 12, the highest of the unlit-by-default
     * obstacle blocks.
     */
    public static final DeferredBlock<HazardBlock> LAVA_HAZARD =
            BLOCKS.register("lava_hazard", () -> new HazardBlock(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.STONE).lightLevel(s -> 12).noOcclusion(), HazardBlock.Kind.LAVA));

    // ---- Organic terrain ----
    /** Muddy terrain: reduced speed and jump factors. */
    public static final DeferredBlock<CourseTileBlock.Mud> MUD_TRAP =
            BLOCKS.register("mud_trap", () -> new CourseTileBlock.Mud(Block.Properties.of()
                    .strength(0.5F).sound(SoundType.MUD).speedFactor(0.45F).jumpFactor(0.60F)));

    // ---- Banked turns, loops, rising curves, spirals and track pieces ----
    public static final DeferredBlock<BankedTurnBlock> BANKED_TURN =
            BLOCKS.register("banked_turn", () -> new BankedTurnBlock(Block.Properties.of()
                    .strength(0.8F).sound(SoundType.WOOL).noOcclusion()));

    /**
     * Loop, rising curve and spiral are separate classes with one identical property set: strength
     * 1.0, metal sound and no occlusion.
     */
    public static final DeferredBlock<LoopBlock> LOOP =
            BLOCKS.register("loop", () -> new LoopBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    public static final DeferredBlock<RisingCurveBlock> RISING_CURVE =
            BLOCKS.register("rising_curve", () -> new RisingCurveBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    public static final DeferredBlock<SpiralBlock> SPIRAL =
            BLOCKS.register("spiral", () -> new SpiralBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    /**
     * JumpRamp and the track pieces after it are nested classes of Tracks. Each gets its own
     * registry name and a holder typed to that nested class.
     */
    public static final DeferredBlock<Tracks.JumpRamp> JUMP_RAMP =
            BLOCKS.register("jump_ramp", () -> new Tracks.JumpRamp(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    // --- Track pieces ---
    public static final DeferredBlock<Tracks.HalfPipe> HALF_PIPE =
            BLOCKS.register("half_pipe", () -> new Tracks.HalfPipe(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    public static final DeferredBlock<Tracks.Coaster> COASTER =
            BLOCKS.register("coaster", () -> new Tracks.Coaster(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    /**
     * Slide, funnel, coaster and half pipe share the same properties, so any difference in play
     * comes from their own classes.
     */
    public static final DeferredBlock<Tracks.Slide> SLIDE =
            BLOCKS.register("slide", () -> new Tracks.Slide(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    public static final DeferredBlock<Tracks.Funnel> FUNNEL =
            BLOCKS.register("funnel", () -> new Tracks.Funnel(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    /**
     * RANDOM_SWITCH and RANDOM_SWITCH_3 are separate nested classes with identical properties.
     * Their behaviour differs only through those classes.
     */
    public static final DeferredBlock<Tracks.RandomSwitch> RANDOM_SWITCH =
            BLOCKS.register("random_switch", () -> new Tracks.RandomSwitch(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    /** 3-way random switch. */
    public static final DeferredBlock<Tracks.RandomSwitch3> RANDOM_SWITCH_3 =
            BLOCKS.register("random_switch_3", () -> new Tracks.RandomSwitch3(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    public static final DeferredBlock<Tracks.Elevator> ELEVATOR =
            BLOCKS.register("elevator", () -> new Tracks.Elevator(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    /**
     * Closes the Tracks group. A new track piece needs another register call with a unique name
     * and a holder typed to its class.
     */
    public static final DeferredBlock<Tracks.BucketWheel> BUCKET_WHEEL =
            BLOCKS.register("bucket_wheel", () -> new Tracks.BucketWheel(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));

    /** Pipe: never blocks the view and never suffocates. */
    public static final DeferredBlock<PipeBlock> PIPE =
            BLOCKS.register("pipe", () -> new PipeBlock(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.GLASS).noOcclusion()
                    .isViewBlocking((st, l, p) -> false).isSuffocating((st, l, p) -> false)));

    /**
     * A plain vanilla Block with no subclass: a full, occluding cube with only strength and sound
     * set. It is the last field initialised before the themed families are queued.
     */
    public static final DeferredBlock<Block> MINIGOLF_BLOCK =
            BLOCKS.register("minigolf_block", () -> new Block(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD)));

    // ====== THEMED COURSE KITS — one 7-piece family per Terrain except FELT. ======

    /** The 7-piece surface family for one {@link Terrain}. */
    public record CourseFamily(
            DeferredBlock<CourseTileBlock> tile,
            DeferredBlock<CourseEdgeBlock.Side> side,
            DeferredBlock<CourseEdgeBlock.Corner> corner,
            DeferredBlock<CourseEdgeBlock.End> end,
            DeferredBlock<CourseEdgeBlock.Entry> entry,
            DeferredBlock<CourseEdgeBlock.Exit> exit,
            DeferredBlock<RampBlock> ramp) {
        /**
         * Returns the seven holders in a fixed order, tile first and ramp last. List.of gives an
         * immutable list and throws NullPointerException if any component is null, even though the
         * record itself would accept a null.
         */
        public List<DeferredBlock<? extends Block>> all() {
            return List.of(tile, side, corner, end, entry, exit, ramp);
        }
    }

    /**
     * Filled by calling registerFamilies during static initialisation. All family registrations
     * are therefore queued on BLOCKS after MINIGOLF_BLOCK and before TALL_GRASS, in Terrain
     * declaration order. The map has no FELT key, so COURSE_FAMILIES.get(Terrain.FELT) returns
     * null, and callers must handle that case.
     */
    public static final Map<Terrain, CourseFamily> COURSE_FAMILIES = registerFamilies();

    /**
     * Builds the properties for one themed piece. Every piece starts at strength 0.6 with the
     * terrain's own sound, and emissive terrains also get a constant light level and fullbright
     * rendering. It is called inside each supplier, so every block receives its own Properties
     * instance.
     */
    private static BlockBehaviour.Properties terrainProps(Terrain t, boolean edge) {
        BlockBehaviour.Properties p = BlockBehaviour.Properties.of().strength(0.6F).sound(t.sound);
        // Only edge pieces (rails, entry, exit, ramp) skip occlusion. A tile keeps the default and
        // hides the faces of neighbouring blocks that touch it.
        if (edge) p = p.noOcclusion();
        // Worked example: for an emissive terrain whose light field is 8, every state of each of
        // its seven pieces emits level 8. Because emissiveRendering returns true, the piece
        // renders at full brightness regardless of the light around it.
        if (t.emissive()) {
            // Copies the level into a local so the lambda holds a plain int instead of reading the
            // terrain's field each time it is evaluated.
            final int light = t.light;
            p = p.lightLevel(s -> light).emissiveRendering((s, lv, pos) -> true);
        }
        return p;
    }

    /**
     * Registers one seven-piece family for each Terrain constant except FELT and returns them
     * keyed by terrain. Names are built by appending an underscore and the terrain id to each
     * generic name: an id of x gives course_tile_x, course_rail_side_x and so on through ramp_x.
     * Two terrains with the same id, or an id that recreates an existing name, would make register
     * throw on the duplicate.
     */
    private static Map<Terrain, CourseFamily> registerFamilies() {
        // EnumMap iterates its keys in Terrain declaration order, whatever order they were
        // inserted in.
        Map<Terrain, CourseFamily> map = new EnumMap<>(Terrain.class);
        // The enhanced-for variable is a fresh, effectively final binding on each pass. Each
        // supplier lambda therefore captures its own terrain, not the last one in the loop.
        for (Terrain t : Terrain.values()) {
            if (t == Terrain.FELT) continue; // felt = the generic ones
            String s = "_" + t.id;
            // Arguments are evaluated left to right, so within a family the tile is queued first
            // and the ramp last, matching the order of all(). The ramp supplier chains
            // strength(0.8F) after terrainProps, which overrides that method's 0.6.
            map.put(t, new CourseFamily(
                    BLOCKS.register("course_tile" + s, () -> new CourseTileBlock(terrainProps(t, false), t)),
                    BLOCKS.register("course_rail_side" + s, () -> new CourseEdgeBlock.Side(terrainProps(t, true), t)),
                    BLOCKS.register("course_rail_corner" + s, () -> new CourseEdgeBlock.Corner(terrainProps(t, true), t)),
                    BLOCKS.register("course_rail_end" + s, () -> new CourseEdgeBlock.End(terrainProps(t, true), t)),
                    BLOCKS.register("course_entry" + s, () -> new CourseEdgeBlock.Entry(terrainProps(t, true), t)),
                    BLOCKS.register("course_exit" + s, () -> new CourseEdgeBlock.Exit(terrainProps(t, true), t)),
                    BLOCKS.register("ramp" + s, () -> new RampBlock(terrainProps(t, true).strength(0.8F), t))));
        }
        // Wrapped as a read-only view so callers cannot add or remove families. The holders inside
        // still resolve only after the registry event.
        return Collections.unmodifiableMap(map);
    }

    // ====== COURSE DECOR PALETTE ======
    /** Rough terrain tiles, each with its own parameters and colour. */
    public static final DeferredBlock<CourseTileBlock.Rough> TALL_GRASS =
            BLOCKS.register("tall_grass", () -> new CourseTileBlock.Rough(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.GRASS).noOcclusion(),
                    2.6, 0.50, 0.18F, 6.0F, 16.0F, 0x4E9A3A));
    /**
     * Same class as TALL_GRASS; only the six trailing constructor arguments differ. Unlike the
     * plain floor tiles, every Rough variant uses noOcclusion.
     */
    public static final DeferredBlock<CourseTileBlock.Rough> TALL_GRASS_DEEP =
            BLOCKS.register("tall_grass_deep", () -> new CourseTileBlock.Rough(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.GRASS).noOcclusion(),
                    5.0, 0.30, 0.30F, 10.0F, 25.0F, 0x3F8A30));
    /**
     * Deep snow keeps the Rough class but switches to the snow sound, with its own set of six
     * trailing values.
     */
    public static final DeferredBlock<CourseTileBlock.Rough> DEEP_SNOW =
            BLOCKS.register("deep_snow", () -> new CourseTileBlock.Rough(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.SNOW).noOcclusion(),
                    4.2, 0.15, 0.08F, 4.0F, 10.0F, 0xF2F7FF));
    /**
     * Desert brush reuses the sand sound that SAND_TRAP also uses. Only its Rough arguments and
     * colour value set it apart from the grass variants.
     */
    public static final DeferredBlock<CourseTileBlock.Rough> DESERT_BRUSH =
            BLOCKS.register("desert_brush", () -> new CourseTileBlock.Rough(Block.Properties.of()
                    .strength(0.6F).sound(SoundType.SAND).noOcclusion(),
                    2.2, 0.55, 0.18F, 6.0F, 16.0F, 0xC9A66B));

    /**
     * Decor pieces share one CourseDecorBlock class and are told apart by the Kind argument.
     */
    public static final DeferredBlock<CourseDecorBlock> PEBBLES =
            BLOCKS.register("pebbles", () -> new CourseDecorBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.STONE).noOcclusion(),
                    CourseDecorBlock.Kind.PEBBLES));
    /**
     * The boulder is harder than the pebbles, at strength 1.5 against 1.0.
     */
    public static final DeferredBlock<CourseDecorBlock> BOULDER =
            BLOCKS.register("boulder", () -> new CourseDecorBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.STONE).noOcclusion(),
                    CourseDecorBlock.Kind.BOULDER));
    /**
     * Registered as small_cactus while the field is named CACTUS, so lookups by registry name must
     * use small_cactus. Its strength of 0.4 is the lowest in this class.
     */
    public static final DeferredBlock<CourseDecorBlock> CACTUS =
            BLOCKS.register("small_cactus", () -> new CourseDecorBlock(Block.Properties.of()
                    .strength(0.4F).sound(SoundType.WOOL).noOcclusion(),
                    CourseDecorBlock.Kind.CACTUS));

    // ====== BORDERS ======
    public static final DeferredBlock<CourseBorderBlock> BORDER_WOOD_FENCE =
            BLOCKS.register("border_wood_fence", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion(), 4.0F));
    /**
     * Borders reuse CourseBorderBlock with a trailing float whose use lies in that class. The
     * picket fence and palisade pass the same 3.0 and the same wood sound.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_PICKET_FENCE =
            BLOCKS.register("border_picket_fence", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion(), 3.0F));
    public static final DeferredBlock<CourseBorderBlock> BORDER_PALISADE =
            BLOCKS.register("border_palisade", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion(), 3.0F));
    /**
     * The stone wall and the sandstone wall below share sound and the 6.0 argument, so only the
     * registry name separates them here.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_STONE_WALL =
            BLOCKS.register("border_stone_wall", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.STONE).noOcclusion(), 6.0F));
    public static final DeferredBlock<CourseBorderBlock> BORDER_SANDSTONE_WALL =
            BLOCKS.register("border_sandstone_wall", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.STONE).noOcclusion(), 6.0F));
    public static final DeferredBlock<CourseBorderBlock> BORDER_HEDGE =
            BLOCKS.register("border_hedge", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.AZALEA_LEAVES).noOcclusion(), 8.0F));
    /**
     * The tall hedge matches the hedge in every property and in its 8.0 argument, so the two
     * differ only by name and holder.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_HEDGE_TALL =
            BLOCKS.register("border_hedge_tall", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.AZALEA_LEAVES).noOcclusion(), 8.0F));
    /**
     * The ice wall uses a glass sound with the same 6.0 argument as the stone walls.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_ICE_WALL =
            BLOCKS.register("border_ice_wall", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.GLASS).noOcclusion(), 6.0F));
    /**
     * The only border in this group that emits light: level 9 plus emissive rendering, so it draws
     * at full brightness like the emissive terrain pieces. Its 2.0 argument is the smallest of any
     * border.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_NEON_TUBE =
            BLOCKS.register("border_neon_tube", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.GLASS).noOcclusion()
                    .lightLevel(s -> 9).emissiveRendering((s, l, p) -> true), 2.0F));

    // ====== ROCKS ======
    public static final DeferredBlock<CourseDecorBlock> FLAT_ROCK =
            BLOCKS.register("flat_rock", () -> new CourseDecorBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.STONE).noOcclusion(), CourseDecorBlock.Kind.FLAT_ROCK));
    /**
     * Standing stone shares flat rock's strength and sound; only the Kind differs.
     */
    public static final DeferredBlock<CourseDecorBlock> STANDING_STONE =
            BLOCKS.register("standing_stone", () -> new CourseDecorBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.STONE).noOcclusion(), CourseDecorBlock.Kind.STANDING_STONE));

    // ====== ROCK CLUSTERS (root + part blocks) ======
    public static final DeferredBlock<BigRockBlock> ROCK_2X2 =
            BLOCKS.register("rock_2x2", () -> new BigRockBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.STONE).noOcclusion(), BigRockBlock.Size.R2X2));
    /**
     * The BigRockBlock variants differ only in their Size argument and registry name.
     */
    public static final DeferredBlock<BigRockBlock> ROCK_2X3 =
            BLOCKS.register("rock_2x3", () -> new BigRockBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.STONE).noOcclusion(), BigRockBlock.Size.R2X3));
    /**
     * Last of the sized rocks; the part block that follows is registered once and shared by all
     * three sizes' fields.
     */
    public static final DeferredBlock<BigRockBlock> ROCK_3X3 =
            BLOCKS.register("rock_3x3", () -> new BigRockBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.STONE).noOcclusion(), BigRockBlock.Size.R3X3));
    /**
     * noLootTable means breaking this part block drops nothing from a loot table of its own.
     */
    public static final DeferredBlock<RockPartBlock> ROCK_PART =
            BLOCKS.register("rock_part", () -> new RockPartBlock(Block.Properties.of()
                    .strength(1.5F).sound(SoundType.STONE).noOcclusion().noLootTable()));

    // ====== LIT BORDERS ======
    public static final DeferredBlock<CourseBorderBlock> BORDER_WOOD_FENCE_LIT =
            BLOCKS.register("border_wood_fence_lit", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion().lightLevel(s -> 15), 4.0F));
    /**
     * Each lit border copies its unlit counterpart's class, sound and float argument and adds a
     * constant light level. Unlike the neon tube, none of them sets emissiveRendering.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_PICKET_FENCE_LIT =
            BLOCKS.register("border_picket_fence_lit", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion().lightLevel(s -> 15), 3.0F));
    /**
     * The palisade uses level 14 instead of the 15 most lit borders use.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_PALISADE_LIT =
            BLOCKS.register("border_palisade_lit", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion().lightLevel(s -> 14), 3.0F));
    public static final DeferredBlock<CourseBorderBlock> BORDER_STONE_WALL_LIT =
            BLOCKS.register("border_stone_wall_lit", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.STONE).noOcclusion().lightLevel(s -> 15), 6.0F));
    /**
     * The sandstone wall is the other lit border at 14, while the lit stone wall with the same
     * sound uses 15.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_SANDSTONE_WALL_LIT =
            BLOCKS.register("border_sandstone_wall_lit", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.STONE).noOcclusion().lightLevel(s -> 14), 6.0F));
    public static final DeferredBlock<CourseBorderBlock> BORDER_HEDGE_LIT =
            BLOCKS.register("border_hedge_lit", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.AZALEA_LEAVES).noOcclusion().lightLevel(s -> 15), 8.0F));
    /**
     * The tall hedge keeps level 15 like the plain hedge, so the pair stays identical apart from
     * name.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_HEDGE_TALL_LIT =
            BLOCKS.register("border_hedge_tall_lit", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.AZALEA_LEAVES).noOcclusion().lightLevel(s -> 15), 8.0F));
    /**
     * Last lit border, level 15 with a glass sound. GARDEN_TORCH, which follows, is a decor Kind
     * rather than a border but is lit the same way, through a constant lightLevel of 14.
     */
    public static final DeferredBlock<CourseBorderBlock> BORDER_ICE_WALL_LIT =
            BLOCKS.register("border_ice_wall_lit", () -> new CourseBorderBlock(Block.Properties.of()
                    .strength(1.0F).sound(SoundType.GLASS).noOcclusion().lightLevel(s -> 15), 6.0F));

    /** Garden torch post, light level 14. */
    public static final DeferredBlock<CourseDecorBlock> GARDEN_TORCH =
            BLOCKS.register("garden_torch", () -> new CourseDecorBlock(Block.Properties.of()
                    .strength(0.5F).sound(SoundType.WOOD).noOcclusion().lightLevel(s -> 14),
                    CourseDecorBlock.Kind.GARDEN_TORCH));
}
