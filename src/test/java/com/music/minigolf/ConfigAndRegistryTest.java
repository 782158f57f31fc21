package com.music.minigolf;

import static com.music.minigolf.CourseTest.hold;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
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
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Game;
import standin.client.Frame;

/** J70, J72, J73 and the rules under the client jobs: config ranges, payload codecs, the gauge HUD, smash trip/launch. */
class ConfigAndRegistryTest extends GameTestBase {
    static Path configFile() {
        return game.config.path(game.mod.container.getConfigs().get(0));
    }

    /** Edits "key = value" lines of the config file; the game reads it again. */
    static void editConfig(Map<String, String> values) throws Exception {
        String text = Files.readString(configFile(), StandardCharsets.UTF_8);
        for (var e : values.entrySet())
            text = text.replaceAll("(?m)^(\\s*)" + e.getKey() + " = .*$", "$1" + e.getKey() + " = " + java.util.regex.Matcher.quoteReplacement(e.getValue()));
        Files.writeString(configFile(), text, StandardCharsets.UTF_8);
        game.config.load();
    }

    static ModConfigSpec.ConfigValue<?> value(String key) {
        return MiniGolfConfig.SPEC.getValues().stream().filter(v -> v.getPath().get(v.getPath().size() - 1).equals(key)).findFirst().orElseThrow();
    }

    @Test
    void j70ConfigFileValuesApplyToTheNextHole() throws Exception {
        editConfig(Map.of("defaultPar", "5", "defaultHoleRadius", "2.5"));
        CourseTest.place("golf_hole", 0, 1, -2, CourseTest.NORTH);
        var tag = game.blockEntity(0, 1, -2).saveWithoutMetadata(Game.REGISTRIES);
        assertEquals(5, tag.getInt("Par"));
        assertEquals(2.5, tag.getDouble("Radius"), 1e-9);
        editConfig(Map.of("defaultPar", "2"));
        CourseTest.place("golf_hole", 2, 1, -2, CourseTest.NORTH);
        assertEquals(2, game.blockEntity(2, 1, -2).saveWithoutMetadata(Game.REGISTRIES).getInt("Par"), "read at use time");
    }

    @Test
    void configValuesOutsideTheirRangesAreClampedAndBadOnesRevert() throws Exception {
        String[] ranges = ("defaultHoleRadius 0.5 10.0,minHoleRadius 0.1 5.0,maxHoleRadius 1.0 20.0,ballFriction 0.5 1.0,ballBounce 0.0 1.0,"
                + "ballIdleDespawnTicks 0 72000,collisionGracePeriod 0 20,putterPower 0.1 3.0,ironPower 0.1 5.0,wedgePower 0.1 4.0,"
                + "sandWedgePower 0.1 3.0,driverPower 0.1 10.0,defaultPar 1 9,perfectWindow 1 20,perfectBonus 1.0 2.0,bumperBoost 0.5 3.0,"
                + "boosterSpeed 0.1 3.0,jumpPadPower 0.1 2.0,cannonPower 0.1 3.0,driverLaunchCooldown 0 6000,driverLaunchPower 0.2 6.0,"
                + "hazardPenalty 0 5,teleporterRange 2 256,jumpPadPlayerPower 0.2 4.0,boosterPlayerSpeed 0.1 3.0").split(",");
        for (int side = 1; side <= 2; side++) {
            Map<String, String> file = new java.util.HashMap<>();
            for (String r : ranges) {
                String[] k = r.split(" ");
                boolean whole = !k[side].contains(".");
                double outside = Double.parseDouble(k[side]) + (side == 1 ? -1 : 1) * (whole ? 1 : 0.05);
                file.put(k[0], whole ? String.valueOf((int) outside) : String.valueOf(outside));
            }
            editConfig(file);
            for (String r : ranges) {
                String[] k = r.split(" ");
                assertEquals(Double.parseDouble(k[side]), ((Number) value(k[0]).get()).doubleValue(), 1e-9, r + (side == 1 ? " below" : " above"));
            }
        }
        assertEquals(MiniGolfConfig.SPEC.getValues().size(), ranges.length + 2, "every option but the list and the switch is ranged");
        editConfig(Map.of("blockFrictionModifiers", "[\"minecraft:sand:2.0\", \"minecraft:ice\"]", "golfCamera", "\"sometimes\""));
        assertEquals(14, ((List<?>) value("blockFrictionModifiers").get()).size(), "an entry without 3 parts rejects the list");
        assertEquals(true, MiniGolfConfig.GOLF_CAMERA.get());
        editConfig(Map.of("blockFrictionModifiers", "[\"minecraft:sand:2.0\"]", "golfCamera", "false"));
        assertEquals(List.of("minecraft:sand:2.0"), MiniGolfConfig.BLOCK_FRICTION_MODIFIERS.get());
        assertEquals(false, MiniGolfConfig.GOLF_CAMERA.get());
    }

    @Test
    void j72CreativeTabsListEveryItem() {
        game.tabs();
        List<String> main = words("minigolf_block arcade_core golf_ball putter iron wedge sand_wedge driver golf_tee golf_hole sand_trap bridge tunnel"
                + " banked_turn loop rising_curve spiral jump_ramp half_pipe coaster slide funnel random_switch random_switch_3 elevator bucket_wheel pipe"
                + " mud_trap water_hazard lava_hazard bumper big_bumper booster jump_pad super_jump_pad launch_pad teleporter cannon windmill gate sweeper"
                + " turntable black_hole");
        List<String> pieces = words("course_tile course_rail_side course_rail_corner course_rail_end course_entry course_exit ramp");
        List<String> terrain = new ArrayList<>(pieces);
        terrain.add("course_border");
        for (String t : words("blue sand red snow purple orange neon mud")) for (String p : pieces) terrain.add(p + "_" + t);
        List<String> borders = words("wood_fence picket_fence palisade stone_wall sandstone_wall hedge hedge_tall ice_wall neon_tube");
        for (String b : borders) terrain.add("border_" + b);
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
        var ball = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("minigolf", "golf_ball"));
        assertEquals(List.of(0.25f, 0.25f, 10f, 1f), List.of(ball.getWidth(), ball.getHeight(), (float) ball.clientTrackingRange(), (float) ball.updateInterval()));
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
        assertEquals(0, buf.readableBytes(), p.toString());
        return back;
    }

    @Test
    void payloadsRoundTripThroughTheirCodecs() {
        List<CustomPacketPayload> all = new ArrayList<>(List.of(new SwingPowerPacket(0.75f), new ClubSwingPacket(12345, 0.5f, true),
                new ClubSmashPackets.Charge(true), new ClubSmashPackets.Charge(false), new ClubSmashPackets.Release(0.35f),
                new ClubSmashPackets.ChargeState(7, true), new WorldMessagePacket(ResultWord.PERFECT, 1.5, -2.25, 3e6, "x".repeat(64), 0, 0.6f)));
        for (FxKind k : FxKind.values()) all.add(new FxPacket(k, -1.5, 64.25, 1e5, 0x80FF00AA, 1.25f, -0.5f, 0.75f));
        for (ResultWord w : ResultWord.values()) all.add(new WorldMessagePacket(w, 0.5, 1, -4.5, "Dev", 3, 1.35f));
        for (CustomPacketPayload p : all) assertEquals(p, roundTrip(p));
        assertEquals(new WorldMessagePacket(ResultWord.BONK, 0, 0, 0, "", -1, 0.5f),
                roundTrip(new WorldMessagePacket(ResultWord.BONK, 0, 0, 0, null, -5, 0.5f)), "null name and strokes below -1");
        assertThrows(RuntimeException.class, () -> roundTrip(new WorldMessagePacket(ResultWord.FORE, 0, 0, 0, "x".repeat(65), 1, 1f)));
    }

    @Test
    void gaugeFillFollowsTheChargeAndTurnsGoldInThePerfectWindow() {
        game.setConfig("perfectWindow", "8");
        ClientAimTest.charge("driver", 1);
        int readySounds = 0;
        for (int ticks = 1; ticks <= 60; ticks++) {
            List<GuiGraphics.Fill> f = ClientAimTest.gauge();
            float p = Math.min(ticks / 40f, 1f);
            boolean perfect = ticks >= 40 && ticks < 48;
            int color = perfect ? 0xFFFFD040 : p < 0.5f ? 0xFF000000 | (int) (255 * p * 2) << 16 | 0xFF00 : 0xFFFF0000 | (int) (255 * (1 - (p - 0.5f) * 2)) << 8;
            assertEquals((int) (100 * p), f.get(3).width(), "fill at " + ticks);
            assertEquals(color, f.get(3).color(), "colour at " + ticks);
            assertEquals(perfect ? 5 : 4, f.size(), "shine at " + ticks);
            assertEquals(perfect, f.get(0).color() != 0xFF000000, "pulsing border at " + ticks);
            assertEquals(String.format("%.0f%%", p * 100), ClientAimTest.gaugeText().get(0));
            readySounds += Frame.last().sounds.stream().filter(s -> s.contains("minigolf:perfect_ready")).count();
            game.waitTicks(1);
        }
        assertEquals(1, readySounds, "the ready sound plays once per charge");
    }

    static LivingEntity pigAhead() {
        return (LivingEntity) ClientAimTest.pigAhead();
    }

    @Test
    void smashTripsBelowThirtyFivePercentAndLaunchesFromThere() {
        game.setConfig("driverLaunchCooldown", "0");
        for (int holdTicks : new int[]{1, 14, 15, 41, 60}) {
            game.newWorld();
            hold("iron");
            LivingEntity pig = pigAhead();
            game.waitTicks(3);
            Vec3 before = pig.getDeltaMovement();
            game.attack(holdTicks);
            float c = Math.min(1f, (holdTicks - 1) / 40f);
            Vec3 want;
            if (c >= 0.35f) {
                double speed = 0.35 + c * 1.5, a = 0.35 * Math.PI / 2.5;
                want = new Vec3(0, 0.35 + speed * Math.sin(a), speed * Math.cos(a));
                assertFalse(pig.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            } else {
                want = before.add(0, 0.42, 0.35);
                var slow = pig.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
                assertEquals(List.of(30, 2), List.of(slow.getDuration(), slow.getAmplifier()), "hold " + holdTicks);
            }
            assertEquals(ClientAimTest.round(want), ClientAimTest.round(pig.getDeltaMovement()), "hold " + holdTicks);
            assertEquals(c >= 0.35f ? "FORE" : "BONK", game.clientReceived.stream().filter(x -> x instanceof WorldMessagePacket)
                    .map(x -> ((WorldMessagePacket) x).word().name()).findFirst().orElse(""));
        }
    }

    @Test
    void smashLaunchCooldownAndTargetChoice() {
        hold("driver");
        game.waitTicks(100);
        LivingEntity pig = pigAhead();
        LivingEntity behind = (LivingEntity) game.spawnEntity("minecraft:pig", 0.5, 1, -1.5, Vec3.ZERO);
        game.attack(30);
        assertTrue(pig.getDeltaMovement().y > 0.5, "launched");
        assertTrue(behind.getDeltaMovement().y <= 0 && !behind.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "outside the swing arc");
        game.waitTicks(20);
        LivingEntity next = pigAhead();
        game.attack(30);
        assertTrue(next.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "within the cooldown a full charge only trips");
        game.waitTicks(100);
        pigAhead();
        game.look(0, 90);
        game.attack(30);
        assertEquals(List.of(3L, 1L, 1L), List.of(sounds("minigolf:club_swing"), sounds("minigolf:player_launch"), sounds("minigolf:bonk")),
                "looking straight down swings at nothing");
    }

    static long sounds(String id) {
        return game.sounds.stream().filter(s -> s.id().equals(id)).count();
    }
}
