/*
 * Registers two creative inventory tabs in a deferred register under the minigolf namespace: a
 * main tab of play items, course pieces and obstacles, and a terrain tab of tiles, terrain
 * families, borders and scenery. Each tab's display builder is a fixed run of accept calls, so
 * call order is display order. Items come from ModItems holders read only when the tab's contents
 * are generated, so those items must be registered by then.
 */
package com.music.minigolf.init;

import com.music.minigolf.block.course.Terrain;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    /**
     * Tabs appear only once this register is attached to the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "minigolf");

    /**
     * The title is a translation key; without a matching language entry the raw key is shown as
     * the tab name.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MINIGOLF_TAB =
            CREATIVE_MODE_TABS.register("minigolf_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.minigolf.minigolf_tab"))
                    .icon(() -> new ItemStack(ModItems.GOLF_BALL.get()))
                    .displayItems((parameters, output) -> {
                        // Order here is display order: the two base blocks first, then the ball
                        // and the items after it.
                        output.accept(ModItems.MINIGOLF_BLOCK.get());
                        output.accept(ModItems.ARCADE_CORE.get());
                        output.accept(ModItems.GOLF_BALL.get());
                        output.accept(ModItems.PUTTER.get());
                        output.accept(ModItems.IRON.get());
                        output.accept(ModItems.WEDGE.get());
                        output.accept(ModItems.SAND_WEDGE.get());
                        output.accept(ModItems.DRIVER.get());
                        // Tee and hole sit together before the course pieces.
                        output.accept(ModItems.GOLF_TEE.get());
                        output.accept(ModItems.GOLF_HOLE.get());
                        output.accept(ModItems.SAND_TRAP.get());
                        output.accept(ModItems.BRIDGE.get());
                        output.accept(ModItems.TUNNEL.get());
                        output.accept(ModItems.BANKED_TURN.get());
                        // Loop through bucket wheel are the blocks that share the TRACK block
                        // entity type.
                        output.accept(ModItems.LOOP.get());
                        output.accept(ModItems.RISING_CURVE.get());
                        output.accept(ModItems.SPIRAL.get());
                        output.accept(ModItems.JUMP_RAMP.get());
                        output.accept(ModItems.HALF_PIPE.get());
                        output.accept(ModItems.COASTER.get());
                        output.accept(ModItems.SLIDE.get());
                        output.accept(ModItems.FUNNEL.get());
                        output.accept(ModItems.RANDOM_SWITCH.get());
                        output.accept(ModItems.RANDOM_SWITCH_3.get());
                        output.accept(ModItems.ELEVATOR.get());
                        output.accept(ModItems.BUCKET_WHEEL.get());
                        output.accept(ModItems.PIPE.get());
                        // Trap and hazard blocks come before the bumpers and pads.
                        output.accept(ModItems.MUD_TRAP.get());
                        output.accept(ModItems.WATER_HAZARD.get());
                        output.accept(ModItems.LAVA_HAZARD.get());
                        output.accept(ModItems.BUMPER.get());
                        output.accept(ModItems.BIG_BUMPER.get());
                        output.accept(ModItems.BOOSTER.get());
                        output.accept(ModItems.JUMP_PAD.get());
                        output.accept(ModItems.SUPER_JUMP_PAD.get());
                        output.accept(ModItems.LAUNCH_PAD.get());
                        output.accept(ModItems.TELEPORTER.get());
                        // Cannon and teleporter each have their own block entity type, unlike the
                        // shared pad and obstacle types.
                        output.accept(ModItems.CANNON.get());
                        output.accept(ModItems.WINDMILL.get());
                        output.accept(ModItems.GATE.get());
                        output.accept(ModItems.SWEEPER.get());
                        output.accept(ModItems.TURNTABLE.get());
                        // Obstacles close the tab, ending with the black hole.
                        output.accept(ModItems.BLACK_HOLE.get());
                    }).build());

    /**
     * The icon is the first item of the NEON family, so that family must exist in
     * COURSE_FAMILY_ITEMS with at least one item, or building the icon fails; withTabsBefore
     * orders this tab after the main tab.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TERRAIN_TAB =
            CREATIVE_MODE_TABS.register("terrain_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.minigolf.terrain_tab"))
                    .icon(() -> new ItemStack(ModItems.COURSE_FAMILY_ITEMS.get(
                            Terrain.NEON).get(0).get()))
                    .withTabsBefore(MINIGOLF_TAB.getId())
                    .displayItems((parameters, output) -> {
                        // Plain course tile, rails, entry, exit, ramp and border come first, ahead
                        // of every terrain family.
                        output.accept(ModItems.COURSE_TILE.get());
                        output.accept(ModItems.COURSE_RAIL_SIDE.get());
                        output.accept(ModItems.COURSE_RAIL_CORNER.get());
                        output.accept(ModItems.COURSE_RAIL_END.get());
                        output.accept(ModItems.COURSE_ENTRY.get());
                        output.accept(ModItems.COURSE_EXIT.get());
                        output.accept(ModItems.RAMP.get());
                        output.accept(ModItems.COURSE_BORDER.get());
                        // Every terrain family in one place.
                        ModItems.COURSE_FAMILY_ITEMS.values().forEach(items -> items.forEach(item -> output.accept(item.get())));
                        // The nine plain border styles follow the families, then lit versions of
                        // eight of them in the same style order.
                        output.accept(ModItems.BORDER_WOOD_FENCE.get());
                        output.accept(ModItems.BORDER_PICKET_FENCE.get());
                        output.accept(ModItems.BORDER_PALISADE.get());
                        output.accept(ModItems.BORDER_STONE_WALL.get());
                        output.accept(ModItems.BORDER_SANDSTONE_WALL.get());
                        output.accept(ModItems.BORDER_HEDGE.get());
                        output.accept(ModItems.BORDER_HEDGE_TALL.get());
                        output.accept(ModItems.BORDER_ICE_WALL.get());
                        output.accept(ModItems.BORDER_NEON_TUBE.get());
                        output.accept(ModItems.BORDER_WOOD_FENCE_LIT.get());
                        output.accept(ModItems.BORDER_PICKET_FENCE_LIT.get());
                        output.accept(ModItems.BORDER_PALISADE_LIT.get());
                        output.accept(ModItems.BORDER_STONE_WALL_LIT.get());
                        output.accept(ModItems.BORDER_SANDSTONE_WALL_LIT.get());
                        output.accept(ModItems.BORDER_HEDGE_LIT.get());
                        output.accept(ModItems.BORDER_HEDGE_TALL_LIT.get());
                        output.accept(ModItems.BORDER_ICE_WALL_LIT.get());
                        // Scenery follows the borders: torch, grass, snow and brush, then rocks.
                        output.accept(ModItems.GARDEN_TORCH.get());
                        output.accept(ModItems.TALL_GRASS.get());
                        output.accept(ModItems.TALL_GRASS_DEEP.get());
                        output.accept(ModItems.DEEP_SNOW.get());
                        output.accept(ModItems.DESERT_BRUSH.get());
                        output.accept(ModItems.PEBBLES.get());
                        output.accept(ModItems.BOULDER.get());
                        output.accept(ModItems.CACTUS.get());
                        output.accept(ModItems.FLAT_ROCK.get());
                        output.accept(ModItems.STANDING_STONE.get());
                        // The three sized rocks are separate items, ordered 2x2, 2x3, 3x3.
                        output.accept(ModItems.ROCK_2X2.get());
                        output.accept(ModItems.ROCK_2X3.get());
                        output.accept(ModItems.ROCK_3X3.get());
                        // Sand and mud traps are also in the main tab; listing an item in two tabs
                        // is allowed, but accepting the same stack twice within one tab makes the
                        // tab fail to build.
                        output.accept(ModItems.SAND_TRAP.get());
                        // Course ice sits between the sand and mud traps at the tab's end.
                        output.accept(ModItems.COURSE_ICE.get());
                        output.accept(ModItems.MUD_TRAP.get());
                    }).build());
}
