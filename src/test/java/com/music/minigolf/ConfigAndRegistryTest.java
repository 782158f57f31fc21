/*
 * Checks config handling, creative tab contents, registry counts and network payload codecs.
 * editConfig rewrites lines in the mod's common TOML file and reloads it, so values are read from
 * disk, not set in memory. value finds a spec entry by the last segment of its path. count, tab
 * and paths look up entries in the minigolf namespace of the built-in registries. roundTrip
 * encodes a payload with its registered codec and decodes it, so equality checks cover every field
 * each codec writes.
 */
package com.music.minigolf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.network.ClubSmashPackets;
import com.music.minigolf.network.ClubSwingPacket;
import com.music.minigolf.network.FxPacket;
import com.music.minigolf.network.SwingPowerPacket;
import com.music.minigolf.network.WorldMessagePacket;

import io.netty.buffer.Unpooled;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Game;

/** J70, J72, J73, and the config and payload rules. */
class ConfigAndRegistryTest extends GameTestBase {
    static Path configFile() {
        // Uses the first config registered by the mod container, which j73 shows is the common
        // one.
        return game.config.path(game.mod.container.getConfigs().get(0));
    }

    /** Edits "key = value" lines of the config file; the game reads it again. */
    static void editConfig(Map<String, String> values) throws Exception {
        String text = Files.readString(configFile());
        // In multiline mode, each line of the form "key = ..." gets the new value, keeping its
        // indentation. quoteReplacement stops "$" or "\" in a value from being read as group
        // references. A key with no matching line leaves the text unchanged.
        for (var e : values.entrySet())
            text = text.replaceAll("(?m)^(\\s*)" + e.getKey() + " = .*$", "$1" + e.getKey() + " = " + java.util.regex.Matcher.quoteReplacement(e.getValue()));
        Files.writeString(configFile(), text);
        game.config.load();
    }

    static ModConfigSpec.ConfigValue<?> value(String key) {
        // Matches on the last element of each value's path, ignoring its section, and throws if no
        // entry has that key.
        return MiniGolfConfig.SPEC.getValues().stream().filter(v -> v.getPath().get(v.getPath().size() - 1).equals(key)).findFirst().orElseThrow();
    }

    @Test
    void j70ConfigFileValuesApplyToTheNextHole() throws Exception {
        editConfig(Map.of("defaultPar", "5", "defaultHoleRadius", "2.5"));
        CourseTest.place("golf_hole", 0, 1, -2, CourseTest.NORTH);
        var tag = game.blockEntity(0, 1, -2).saveWithoutMetadata(Game.REGISTRIES);
        assertEquals(5, tag.getInt("Par"));
        // The new hole's block entity stores the par and radius from the edited file.
        assertEquals(2.5, tag.getDouble("Radius"), 1e-9);
        editConfig(Map.of("defaultPar", "2"));
        CourseTest.place("golf_hole", 2, 1, -2, CourseTest.NORTH);
        // A second edit changes par for the next hole placed.
        assertEquals(2, game.blockEntity(2, 1, -2).saveWithoutMetadata(Game.REGISTRIES).getInt("Par"), "read at use time");
    }

    @Test
    void configValuesOutsideTheirRangesAreClampedAndBadOnesRevert() throws Exception {
        editConfig(Map.of("defaultPar", "10", "blockFrictionModifiers", "[\"minecraft:sand:2.0\", \"minecraft:ice\"]"));
        // A par of 10 is above the allowed range, and 9 is expected.
        assertEquals(9, MiniGolfConfig.DEFAULT_PAR.get(), "defaultPar above its range");
        // "minecraft:ice" has only two parts. The expected size of 14 is not the 2 entries
        // written, so the whole list falls back rather than keeping its valid entry.
        assertEquals(14, ((List<?>) value("blockFrictionModifiers").get()).size(), "entry without 3 parts");
    }

    @Test
    void j72CreativeTabsListEveryItem() {
        game.tabs();
        // Order matters: the tab contents are compared as lists.
        List<String> main = words("minigolf_block arcade_core golf_ball putter iron wedge sand_wedge driver golf_tee golf_hole sand_trap bridge tunnel"
                + " banked_turn loop rising_curve spiral jump_ramp half_pipe coaster slide funnel random_switch random_switch_3 elevator bucket_wheel pipe"
                + " mud_trap water_hazard lava_hazard bumper big_bumper booster jump_pad super_jump_pad launch_pad teleporter cannon windmill gate sweeper"
                + " turntable black_hole");
        List<String> pieces = words("course_tile course_rail_side course_rail_corner course_rail_end course_entry course_exit ramp");
        List<String> terrain = new ArrayList<>(pieces);
        terrain.add("course_border");
        // Adds each of the 8 themed variants of each of the 7 course pieces, theme by theme.
        for (String t : words("blue sand red snow purple orange neon mud")) for (String p : pieces) terrain.add(p + "_" + t);
        List<String> borders = words("wood_fence picket_fence palisade stone_wall sandstone_wall hedge hedge_tall ice_wall neon_tube");
        for (String b : borders) terrain.add("border_" + b);
        // Every border except neon_tube also has a lit variant, listed after all the plain
        // borders.
        for (String b : borders) if (!b.equals("neon_tube")) terrain.add("border_" + b + "_lit");
        terrain.addAll(words("garden_torch tall_grass tall_grass_deep deep_snow desert_brush pebbles boulder small_cactus flat_rock standing_stone"
                + " rock_2x2 rock_2x3 rock_3x3 sand_trap course_ice mud_trap"));
        var mainTab = tab("minigolf_tab");
        var terrainTab = tab("terrain_tab");
        assertEquals(main, paths(mainTab.getDisplayItems()));
        assertEquals(terrain, paths(terrainTab.getDisplayItems()));
        assertEquals(List.of("golf_ball", "course_tile_neon"), paths(List.of(mainTab.getIconItem(), terrainTab.getIconItem())));
        assertEquals(List.of("minigolf:minigolf_tab"), terrainTab.getTabsBefore().stream().map(Object::toString).toList());
        assertEquals(List.of("MiniGolf", "MiniGolf Terrain"), List.of(mainTab.getDisplayName().getString(), terrainTab.getDisplayName().getString()));
        // Every item in the minigolf namespace must appear in one of the two tabs.
        for (var item : BuiltInRegistries.ITEM) {
            var id = BuiltInRegistries.ITEM.getKey(item);
            assertTrue(!id.getNamespace().equals("minigolf") || main.contains(id.getPath()) || terrain.contains(id.getPath()), id + " in no tab");
        }
    }

    static List<String> words(String s) {
        return List.of(s.split(" "));
    }

    static net.minecraft.world.item.CreativeModeTab tab(String path) {
        return BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("minigolf", path));
    }

    static List<String> paths(java.util.Collection<ItemStack> stacks) {
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    static <T> long count(Registry<T> registry) {
        long n = 0;
        for (T t : registry) if (registry.getKey(t).getNamespace().equals("minigolf")) n++;
        return n;
    }

    @Test
    void j73BootstrapRegistersEverything() {
        assertEquals(132, count(BuiltInRegistries.BLOCK));
        assertEquals(138, count(BuiltInRegistries.ITEM));
        assertEquals(13, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(35, count(BuiltInRegistries.SOUND_EVENT));
        assertEquals(2, count(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(1, count(BuiltInRegistries.ENTITY_TYPE));
        ModConfig config = game.mod.container.getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertSame(MiniGolfConfig.SPEC, config.getSpec());
        assertEquals("minigolf-common.toml", configFile().getFileName().toString());
        Map<String, String> payloads = PayloadRegistrar.registrations().values().stream().filter(r -> r.type().id().getNamespace().equals("minigolf"))
                .collect(Collectors.toMap(r -> r.type().id().getPath(), r -> r.flow() + " " + r.version()));
        assertEquals(Map.of("swing_power", "TO_SERVER 1.1", "fx", "TO_CLIENT 1.1", "world_message", "TO_CLIENT 1.1", "club_swing", "TO_CLIENT 1.1",
                "smash_charge", "TO_SERVER 1.1", "smash_release", "TO_SERVER 1.1", "smash_charge_state", "TO_CLIENT 1.1"), payloads);
    }

    /** Encodes with the registered codec and decodes; every byte must be read. */
    static CustomPacketPayload roundTrip(CustomPacketPayload p) {
        var reg = PayloadRegistrar.find(p.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), Game.REGISTRIES);
        reg.encode(buf, p);
        CustomPacketPayload back = reg.decode(buf);
        // No bytes may be left over, so encode and decode must handle the same fields in the same
        // order.
        assertEquals(0, buf.readableBytes(), p.toString());
        return back;
    }

    @Test
    void payloadsRoundTripThroughTheirCodecs() {
        // Includes edge values such as both Charge states, a coordinate of 3e6 and a 64-character
        // name.
        List<CustomPacketPayload> all = new ArrayList<>(List.of(new SwingPowerPacket(0.75f), new ClubSwingPacket(12345, 0.5f, true),
                new ClubSmashPackets.Charge(true), new ClubSmashPackets.Charge(false), new ClubSmashPackets.Release(0.35f),
                new ClubSmashPackets.ChargeState(7, true), new WorldMessagePacket(ResultWord.PERFECT, 1.5, -2.25, 3e6, "x".repeat(64), 0, 0.6f)));
        // One payload for every FxKind and every ResultWord, so each enum value survives its
        // codec.
        for (FxKind k : FxKind.values()) all.add(new FxPacket(k, -1.5, 64.25, 1e5, 0x80FF00AA, 1.25f, -0.5f, 0.75f));
        for (ResultWord w : ResultWord.values()) all.add(new WorldMessagePacket(w, 0.5, 1, -4.5, "Dev", 3, 1.35f));
        for (CustomPacketPayload p : all) assertEquals(p, roundTrip(p));
        // The round trip is not identity here: a null name decodes as "" and strokes below -1 come
        // back as -1.
        assertEquals(new WorldMessagePacket(ResultWord.BONK, 0, 0, 0, "", -1, 0.5f),
                roundTrip(new WorldMessagePacket(ResultWord.BONK, 0, 0, 0, null, -5, 0.5f)), "null name and strokes below -1");
    }
}
