/*
 * Declares every item of the mod on one deferred item register in the minigolf namespace, held as
 * static fields that other code reads through DeferredItem handles. Each registration passes a
 * supplier, so no item object is built when this class loads, only when the game fills its item
 * registry. Most entries are block items whose supplier fetches the matching block from ModBlocks,
 * which relies on blocks being registered before items. The course-family block items are
 * generated in a loop over ModBlocks.COURSE_FAMILIES and exposed as a read-only map keyed by
 * terrain. Fields initialise in source order during class loading, so ITEMS has to stay declared
 * first.
 */
package com.music.minigolf.init;

import com.music.minigolf.block.course.Terrain;
import com.music.minigolf.item.DescribedBlockItem;
import com.music.minigolf.item.GolfBallItem;
import com.music.minigolf.item.GolfClubItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All item registrations. */
public class ModItems {
    /**
     * Every register call below adds to this one register. The suppliers only run once it has been
     * attached to the mod event bus and the item registry event fires, and registering the same
     * name twice on it is rejected. Each entry's id is the minigolf namespace plus the given path,
     * for example minigolf:golf_ball.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("minigolf");

    // Golf balls — stacks up to 16
    public static final DeferredItem<GolfBallItem> GOLF_BALL =
            ITEMS.register("golf_ball", () -> new GolfBallItem(
                    new Item.Properties().stacksTo(16)
            ));

    // Clubs — not stackable, have durability
    public static final DeferredItem<GolfClubItem> PUTTER =
            ITEMS.register("putter", () -> new GolfClubItem(
                    new Item.Properties().stacksTo(1).durability(500),
                    GolfClubItem.ClubType.PUTTER
            ));

    /**
     * Durability sets the stack's maximum damage value. Across the club set it steps down from 500
     * for the putter, through 400 here and 350 for both wedges, to 300 for the driver. How much
     * damage a shot applies is not decided here.
     */
    public static final DeferredItem<GolfClubItem> IRON =
            ITEMS.register("iron", () -> new GolfClubItem(
                    new Item.Properties().stacksTo(1).durability(400),
                    GolfClubItem.ClubType.IRON
            ));

    public static final DeferredItem<GolfClubItem> WEDGE =
            ITEMS.register("wedge", () -> new GolfClubItem(
                    new Item.Properties().stacksTo(1).durability(350),
                    GolfClubItem.ClubType.WEDGE
            ));

    /**
     * Has the same 350 durability as WEDGE, so the two registrations differ only in their path and
     * the ClubType handed to GolfClubItem.
     */
    public static final DeferredItem<GolfClubItem> SAND_WEDGE =
            ITEMS.register("sand_wedge", () -> new GolfClubItem(
                    new Item.Properties().stacksTo(1).durability(350),
                    GolfClubItem.ClubType.SAND_WEDGE
            ));

    /**
     * At 300 this is the lowest maximum damage of the five clubs.
     */
    public static final DeferredItem<GolfClubItem> DRIVER =
            ITEMS.register("driver", () -> new GolfClubItem(
                    new Item.Properties().stacksTo(1).durability(300),
                    GolfClubItem.ClubType.DRIVER
            ));

    // BlockItems — one per building block
    public static final DeferredItem<BlockItem> GOLF_TEE =
            ITEMS.register("golf_tee", () -> new DescribedBlockItem(
                    ModBlocks.GOLF_TEE.get(), new Item.Properties(), "golf_tee"));

    /**
     * ModBlocks.GOLF_HOLE.get() sits inside the supplier on purpose. Blocks are registered before
     * items, so the block handle is bound by the time this lambda runs. Calling get() directly in
     * the field initialiser would run at class load, before the block exists, and fail.
     */
    public static final DeferredItem<BlockItem> GOLF_HOLE =
            ITEMS.register("golf_hole", () -> new DescribedBlockItem(
                    ModBlocks.GOLF_HOLE.get(), new Item.Properties(), "golf_hole"));

    /**
     * Each block item field is typed DeferredItem<BlockItem>, so DescribedBlockItem has to be a
     * BlockItem subtype, and callers only see the BlockItem type through the handle. In every call
     * in this class, the third constructor argument repeats the registry path.
     */
    public static final DeferredItem<BlockItem> BUMPER =
            ITEMS.register("bumper", () -> new DescribedBlockItem(
                    ModBlocks.BUMPER.get(), new Item.Properties(), "bumper"));

    public static final DeferredItem<BlockItem> BOOSTER =
            ITEMS.register("booster", () -> new DescribedBlockItem(
                    ModBlocks.BOOSTER.get(), new Item.Properties(), "booster"));

    public static final DeferredItem<BlockItem> JUMP_PAD =
            ITEMS.register("jump_pad", () -> new DescribedBlockItem(
                    ModBlocks.JUMP_PAD.get(), new Item.Properties(), "jump_pad"));

    public static final DeferredItem<BlockItem> TELEPORTER =
            ITEMS.register("teleporter", () -> new DescribedBlockItem(
                    ModBlocks.TELEPORTER.get(), new Item.Properties(), "teleporter"));

    public static final DeferredItem<BlockItem> CANNON =
            ITEMS.register("cannon", () -> new DescribedBlockItem(
                    ModBlocks.CANNON.get(), new Item.Properties(), "cannon"));

    public static final DeferredItem<BlockItem> BIG_BUMPER =
            ITEMS.register("big_bumper", () -> new DescribedBlockItem(
                    ModBlocks.BIG_BUMPER.get(), new Item.Properties(), "big_bumper"));

    public static final DeferredItem<BlockItem> COURSE_TILE =
            ITEMS.register("course_tile", () -> new DescribedBlockItem(
                    ModBlocks.COURSE_TILE.get(), new Item.Properties(), "course_tile"));

    public static final DeferredItem<BlockItem> COURSE_BORDER =
            ITEMS.register("course_border", () -> new DescribedBlockItem(
                    ModBlocks.COURSE_BORDER.get(), new Item.Properties(), "course_border"));

    public static final DeferredItem<BlockItem> SUPER_JUMP_PAD =
            ITEMS.register("super_jump_pad", () -> new DescribedBlockItem(
                    ModBlocks.SUPER_JUMP_PAD.get(), new Item.Properties(), "super_jump_pad"));

    public static final DeferredItem<BlockItem> LAUNCH_PAD =
            ITEMS.register("launch_pad", () -> new DescribedBlockItem(
                    ModBlocks.LAUNCH_PAD.get(), new Item.Properties(), "launch_pad"));

    public static final DeferredItem<BlockItem> SAND_TRAP =
            ITEMS.register("sand_trap", () -> new DescribedBlockItem(
                    ModBlocks.SAND_TRAP.get(), new Item.Properties(), "sand_trap"));

    public static final DeferredItem<BlockItem> COURSE_ICE =
            ITEMS.register("course_ice", () -> new DescribedBlockItem(
                    ModBlocks.COURSE_ICE.get(), new Item.Properties(), "course_ice"));

    public static final DeferredItem<BlockItem> RAMP =
            ITEMS.register("ramp", () -> new DescribedBlockItem(
                    ModBlocks.RAMP.get(), new Item.Properties(), "ramp"));

    public static final DeferredItem<BlockItem> BRIDGE =
            ITEMS.register("bridge", () -> new DescribedBlockItem(
                    ModBlocks.BRIDGE.get(), new Item.Properties(), "bridge"));

    public static final DeferredItem<BlockItem> TUNNEL =
            ITEMS.register("tunnel", () -> new DescribedBlockItem(
                    ModBlocks.TUNNEL.get(), new Item.Properties(), "tunnel"));

    public static final DeferredItem<BlockItem> COURSE_EXIT =
            ITEMS.register("course_exit", () -> new DescribedBlockItem(
                    ModBlocks.COURSE_EXIT.get(), new Item.Properties(), "course_exit"));

    public static final DeferredItem<BlockItem> COURSE_ENTRY =
            ITEMS.register("course_entry", () -> new DescribedBlockItem(
                    ModBlocks.COURSE_ENTRY.get(), new Item.Properties(), "course_entry"));

    public static final DeferredItem<BlockItem> COURSE_RAIL_SIDE =
            ITEMS.register("course_rail_side", () -> new DescribedBlockItem(
                    ModBlocks.COURSE_RAIL_SIDE.get(), new Item.Properties(), "course_rail_side"));

    public static final DeferredItem<BlockItem> COURSE_RAIL_CORNER =
            ITEMS.register("course_rail_corner", () -> new DescribedBlockItem(
                    ModBlocks.COURSE_RAIL_CORNER.get(), new Item.Properties(), "course_rail_corner"));

    public static final DeferredItem<BlockItem> COURSE_RAIL_END =
            ITEMS.register("course_rail_end", () -> new DescribedBlockItem(
                    ModBlocks.COURSE_RAIL_END.get(), new Item.Properties(), "course_rail_end"));

    public static final DeferredItem<BlockItem> WINDMILL =
            ITEMS.register("windmill", () -> new DescribedBlockItem(
                    ModBlocks.WINDMILL.get(), new Item.Properties(), "windmill"));

    public static final DeferredItem<BlockItem> GATE =
            ITEMS.register("gate", () -> new DescribedBlockItem(
                    ModBlocks.GATE.get(), new Item.Properties(), "gate"));

    public static final DeferredItem<BlockItem> SWEEPER =
            ITEMS.register("sweeper", () -> new DescribedBlockItem(
                    ModBlocks.SWEEPER.get(), new Item.Properties(), "sweeper"));

    public static final DeferredItem<BlockItem> TURNTABLE =
            ITEMS.register("turntable", () -> new DescribedBlockItem(
                    ModBlocks.TURNTABLE.get(), new Item.Properties(), "turntable"));

    public static final DeferredItem<BlockItem> BLACK_HOLE =
            ITEMS.register("black_hole", () -> new DescribedBlockItem(
                    ModBlocks.BLACK_HOLE.get(), new Item.Properties(), "black_hole"));

    public static final DeferredItem<BlockItem> WATER_HAZARD =
            ITEMS.register("water_hazard", () -> new DescribedBlockItem(
                    ModBlocks.WATER_HAZARD.get(), new Item.Properties(), "water_hazard"));

    public static final DeferredItem<BlockItem> LAVA_HAZARD =
            ITEMS.register("lava_hazard", () -> new DescribedBlockItem(
                    ModBlocks.LAVA_HAZARD.get(), new Item.Properties(), "lava_hazard"));

    public static final DeferredItem<BlockItem> MUD_TRAP =
            ITEMS.register("mud_trap", () -> new DescribedBlockItem(
                    ModBlocks.MUD_TRAP.get(), new Item.Properties(), "mud_trap"));

    public static final DeferredItem<BlockItem> BANKED_TURN =
            ITEMS.register("banked_turn", () -> new DescribedBlockItem(
                    ModBlocks.BANKED_TURN.get(), new Item.Properties(), "banked_turn"));

    public static final DeferredItem<BlockItem> LOOP =
            ITEMS.register("loop", () -> new DescribedBlockItem(
                    ModBlocks.LOOP.get(), new Item.Properties(), "loop"));

    public static final DeferredItem<BlockItem> PIPE =
            ITEMS.register("pipe", () -> new DescribedBlockItem(
                    ModBlocks.PIPE.get(), new Item.Properties(), "pipe"));

    public static final DeferredItem<BlockItem> RISING_CURVE =
            ITEMS.register("rising_curve", () -> new DescribedBlockItem(
                    ModBlocks.RISING_CURVE.get(), new Item.Properties(), "rising_curve"));

    public static final DeferredItem<BlockItem> SPIRAL =
            ITEMS.register("spiral", () -> new DescribedBlockItem(
                    ModBlocks.SPIRAL.get(), new Item.Properties(), "spiral"));

    public static final DeferredItem<BlockItem> JUMP_RAMP =
            ITEMS.register("jump_ramp", () -> new DescribedBlockItem(
                    ModBlocks.JUMP_RAMP.get(), new Item.Properties(), "jump_ramp"));

    public static final DeferredItem<BlockItem> HALF_PIPE =
            ITEMS.register("half_pipe", () -> new DescribedBlockItem(
                    ModBlocks.HALF_PIPE.get(), new Item.Properties(), "half_pipe"));

    public static final DeferredItem<BlockItem> COASTER =
            ITEMS.register("coaster", () -> new DescribedBlockItem(
                    ModBlocks.COASTER.get(), new Item.Properties(), "coaster"));

    public static final DeferredItem<BlockItem> SLIDE =
            ITEMS.register("slide", () -> new DescribedBlockItem(
                    ModBlocks.SLIDE.get(), new Item.Properties(), "slide"));

    public static final DeferredItem<BlockItem> FUNNEL =
            ITEMS.register("funnel", () -> new DescribedBlockItem(
                    ModBlocks.FUNNEL.get(), new Item.Properties(), "funnel"));

    public static final DeferredItem<BlockItem> RANDOM_SWITCH =
            ITEMS.register("random_switch", () -> new DescribedBlockItem(
                    ModBlocks.RANDOM_SWITCH.get(), new Item.Properties(), "random_switch"));

    public static final DeferredItem<BlockItem> RANDOM_SWITCH_3 =
            ITEMS.register("random_switch_3", () -> new DescribedBlockItem(
                    ModBlocks.RANDOM_SWITCH_3.get(), new Item.Properties(), "random_switch_3"));

    public static final DeferredItem<BlockItem> ELEVATOR =
            ITEMS.register("elevator", () -> new DescribedBlockItem(
                    ModBlocks.ELEVATOR.get(), new Item.Properties(), "elevator"));

    public static final DeferredItem<BlockItem> BUCKET_WHEEL =
            ITEMS.register("bucket_wheel", () -> new DescribedBlockItem(
                    ModBlocks.BUCKET_WHEEL.get(), new Item.Properties(), "bucket_wheel"));

    public static final DeferredItem<BlockItem> MINIGOLF_BLOCK =
            ITEMS.register("minigolf_block", () -> new DescribedBlockItem(
                    ModBlocks.MINIGOLF_BLOCK.get(), new Item.Properties(), "minigolf_block"));

    /** Arcade Core: an uncommon, always-glinting item with a one-line tooltip. */
    public static final DeferredItem<Item> ARCADE_CORE =
            ITEMS.register("arcade_core", () -> new Item(
                    new Item.Properties().rarity(Rarity.UNCOMMON)) {
                // The item is an anonymous subclass of Item, so its behaviour lives only in these
                // two overrides, and the handle is typed as plain Item. The game calls
                // appendHoverText whenever it builds a tooltip for a stack of this item.
                @Override
                public void appendHoverText(ItemStack stack, TooltipContext context,
                                            List<Component> tooltip, TooltipFlag flag) {
                    // Adds exactly one line, whose text comes from the language entry for
                    // tooltip.minigolf.arcade_core.1 with gray applied to the whole line. The
                    // stack, context and flag are not read, so every stack shows the same tooltip,
                    // advanced tooltips included.
                    tooltip.add(Component.translatable("tooltip.minigolf.arcade_core.1")
                            .withStyle(ChatFormatting.GRAY));
                }
                // Returns true for every stack, so the enchantment glint shows whatever components
                // the stack carries. Rarity.UNCOMMON, set on the properties above, separately
                // colours the item name.
                @Override
                public boolean isFoil(ItemStack stack) { return true; }
            });

    /**
     * Family-system BlockItem registrations. One paired item per family block,
     * on the same deferred register as the flat block items above. Keys are
     * Terrain values; each value list is in the order of the family's all().
     */
    public static final Map<Terrain, List<DeferredItem<BlockItem>>> COURSE_FAMILY_ITEMS =
            registerFamilyItems();

    /**
     * Runs once during static initialisation, when the COURSE_FAMILY_ITEMS initialiser is reached,
     * after ITEMS and every field above it have been assigned. Reading ModBlocks.COURSE_FAMILIES
     * here also forces ModBlocks to initialise first if it has not yet. For example, a terrain
     * whose family's all() yields three blocks gets a list of three item handles in that same
     * order.
     */
    private static Map<Terrain, List<DeferredItem<BlockItem>>> registerFamilyItems() {
        // EnumMap accepts only Terrain keys and iterates them in Terrain declaration order. A
        // terrain absent from COURSE_FAMILIES gets no key at all, so get returns null for it, not
        // an empty list.
        Map<Terrain, List<DeferredItem<BlockItem>>> map = new EnumMap<>(Terrain.class);
        // The loop reads COURSE_FAMILIES exactly once. Only families present in that map at this
        // moment get items, and any entry put there afterwards gets no item from this class.
        ModBlocks.COURSE_FAMILIES.forEach((t, fam) -> {
            List<DeferredItem<BlockItem>> items = new ArrayList<>();
            // all() has to name each block at most once. A block listed twice, or one whose path
            // equals a flat item path in this class, would register the same name twice on ITEMS.
            for (DeferredBlock<? extends Block> block : fam.all()) {
                // The item reuses the block's registry path as its own name.
                String name = block.getId().getPath();
                // The lambda captures this iteration's block and name, so each supplier builds its
                // own item, and block.get() is again deferred until the registry event.
                // ITEMS.register itself runs now, during class load, and returns the handle stored
                // in the list. Only the path is taken, so the item id is always in the minigolf
                // namespace.
                items.add(ITEMS.register(name, () -> new DescribedBlockItem(
                        block.get(), new Item.Properties(), name)));
            }
            // List.copyOf gives each family an unmodifiable list and throws on a null element. A
            // family whose all() is empty still gets a key, mapped to an empty list.
            map.put(t, List.copyOf(items));
        });
        // The wrapper rejects put and remove, and the local EnumMap is not reachable elsewhere.
        // The inner lists are already unmodifiable, so neither the keys nor the order of handles
        // can change after class load.
        return Collections.unmodifiableMap(map);
    }

    // Tall ground plants: BlockItems mirroring the blocks.
    public static final DeferredItem<BlockItem> TALL_GRASS =
            ITEMS.register("tall_grass", () -> new DescribedBlockItem(
                    ModBlocks.TALL_GRASS.get(), new Item.Properties(), "tall_grass"));
    /**
     * The fields from here on initialise after the family map, so their register calls run once
     * the loop above has finished. A path here equal to a family block's path would clash on
     * ITEMS.
     */
    public static final DeferredItem<BlockItem> TALL_GRASS_DEEP =
            ITEMS.register("tall_grass_deep", () -> new DescribedBlockItem(
                    ModBlocks.TALL_GRASS_DEEP.get(), new Item.Properties(), "tall_grass_deep"));
    public static final DeferredItem<BlockItem> DEEP_SNOW =
            ITEMS.register("deep_snow", () -> new DescribedBlockItem(
                    ModBlocks.DEEP_SNOW.get(), new Item.Properties(), "deep_snow"));
    public static final DeferredItem<BlockItem> DESERT_BRUSH =
            ITEMS.register("desert_brush", () -> new DescribedBlockItem(
                    ModBlocks.DESERT_BRUSH.get(), new Item.Properties(), "desert_brush"));
    public static final DeferredItem<BlockItem> PEBBLES =
            ITEMS.register("pebbles", () -> new DescribedBlockItem(
                    ModBlocks.PEBBLES.get(), new Item.Properties(), "pebbles"));
    public static final DeferredItem<BlockItem> BOULDER =
            ITEMS.register("boulder", () -> new DescribedBlockItem(
                    ModBlocks.BOULDER.get(), new Item.Properties(), "boulder"));
    /**
     * The field is named CACTUS, but the id path is small_cactus, so anything keyed by id, such as
     * item models or lookups, uses minigolf:small_cactus. The block is read from ModBlocks.CACTUS.
     */
    public static final DeferredItem<BlockItem> CACTUS =
            ITEMS.register("small_cactus", () -> new DescribedBlockItem(
                    ModBlocks.CACTUS.get(), new Item.Properties(), "small_cactus"));

    /** Course border items. */
    public static final DeferredItem<BlockItem> BORDER_WOOD_FENCE =
            ITEMS.register("border_wood_fence", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_WOOD_FENCE.get(), new Item.Properties(), "border_wood_fence"));
    public static final DeferredItem<BlockItem> BORDER_PICKET_FENCE =
            ITEMS.register("border_picket_fence", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_PICKET_FENCE.get(), new Item.Properties(), "border_picket_fence"));
    public static final DeferredItem<BlockItem> BORDER_PALISADE =
            ITEMS.register("border_palisade", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_PALISADE.get(), new Item.Properties(), "border_palisade"));
    public static final DeferredItem<BlockItem> BORDER_STONE_WALL =
            ITEMS.register("border_stone_wall", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_STONE_WALL.get(), new Item.Properties(), "border_stone_wall"));
    public static final DeferredItem<BlockItem> BORDER_SANDSTONE_WALL =
            ITEMS.register("border_sandstone_wall", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_SANDSTONE_WALL.get(), new Item.Properties(), "border_sandstone_wall"));
    public static final DeferredItem<BlockItem> BORDER_HEDGE =
            ITEMS.register("border_hedge", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_HEDGE.get(), new Item.Properties(), "border_hedge"));
    public static final DeferredItem<BlockItem> BORDER_HEDGE_TALL =
            ITEMS.register("border_hedge_tall", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_HEDGE_TALL.get(), new Item.Properties(), "border_hedge_tall"));
    public static final DeferredItem<BlockItem> BORDER_ICE_WALL =
            ITEMS.register("border_ice_wall", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_ICE_WALL.get(), new Item.Properties(), "border_ice_wall"));
    /**
     * Of the nine unlit border items registered above, this is the only one without a _lit item
     * further down this class.
     */
    public static final DeferredItem<BlockItem> BORDER_NEON_TUBE =
            ITEMS.register("border_neon_tube", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_NEON_TUBE.get(), new Item.Properties(), "border_neon_tube"));

    // Decorative rocks and stones.
    public static final DeferredItem<BlockItem> FLAT_ROCK =
            ITEMS.register("flat_rock", () -> new DescribedBlockItem(
                    ModBlocks.FLAT_ROCK.get(), new Item.Properties(), "flat_rock"));
    public static final DeferredItem<BlockItem> STANDING_STONE =
            ITEMS.register("standing_stone", () -> new DescribedBlockItem(
                    ModBlocks.STANDING_STONE.get(), new Item.Properties(), "standing_stone"));

    // Rock clusters.
    public static final DeferredItem<BlockItem> ROCK_2X2 =
            ITEMS.register("rock_2x2", () -> new DescribedBlockItem(
                    ModBlocks.ROCK_2X2.get(), new Item.Properties(), "rock_2x2"));
    /**
     * Registry paths accept only lower-case characters, digits and a few separators, so the
     * cluster size is written with a lower-case x.
     */
    public static final DeferredItem<BlockItem> ROCK_2X3 =
            ITEMS.register("rock_2x3", () -> new DescribedBlockItem(
                    ModBlocks.ROCK_2X3.get(), new Item.Properties(), "rock_2x3"));
    public static final DeferredItem<BlockItem> ROCK_3X3 =
            ITEMS.register("rock_3x3", () -> new DescribedBlockItem(
                    ModBlocks.ROCK_3X3.get(), new Item.Properties(), "rock_3x3"));

    /** Lit border variants. */
    public static final DeferredItem<BlockItem> BORDER_WOOD_FENCE_LIT =
            ITEMS.register("border_wood_fence_lit", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_WOOD_FENCE_LIT.get(), new Item.Properties(), "border_wood_fence_lit"));
    /**
     * Each lit variant is a separate block and item pair whose id is the unlit path plus _lit.
     * Nothing in this class links a lit item to its unlit counterpart.
     */
    public static final DeferredItem<BlockItem> BORDER_PICKET_FENCE_LIT =
            ITEMS.register("border_picket_fence_lit", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_PICKET_FENCE_LIT.get(), new Item.Properties(), "border_picket_fence_lit"));
    public static final DeferredItem<BlockItem> BORDER_PALISADE_LIT =
            ITEMS.register("border_palisade_lit", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_PALISADE_LIT.get(), new Item.Properties(), "border_palisade_lit"));
    public static final DeferredItem<BlockItem> BORDER_STONE_WALL_LIT =
            ITEMS.register("border_stone_wall_lit", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_STONE_WALL_LIT.get(), new Item.Properties(), "border_stone_wall_lit"));
    public static final DeferredItem<BlockItem> BORDER_SANDSTONE_WALL_LIT =
            ITEMS.register("border_sandstone_wall_lit", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_SANDSTONE_WALL_LIT.get(), new Item.Properties(), "border_sandstone_wall_lit"));
    public static final DeferredItem<BlockItem> BORDER_HEDGE_LIT =
            ITEMS.register("border_hedge_lit", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_HEDGE_LIT.get(), new Item.Properties(), "border_hedge_lit"));
    public static final DeferredItem<BlockItem> BORDER_HEDGE_TALL_LIT =
            ITEMS.register("border_hedge_tall_lit", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_HEDGE_TALL_LIT.get(), new Item.Properties(), "border_hedge_tall_lit"));
    public static final DeferredItem<BlockItem> BORDER_ICE_WALL_LIT =
            ITEMS.register("border_ice_wall_lit", () -> new DescribedBlockItem(
                    ModBlocks.BORDER_ICE_WALL_LIT.get(), new Item.Properties(), "border_ice_wall_lit"));

    // Garden torch.
    public static final DeferredItem<BlockItem> GARDEN_TORCH =
            ITEMS.register("garden_torch", () -> new DescribedBlockItem(
                    ModBlocks.GARDEN_TORCH.get(), new Item.Properties(), "garden_torch"));
}
