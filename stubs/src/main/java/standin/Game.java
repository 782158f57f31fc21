// The example game on the host stand-in (not a host class).
package standin;

import io.netty.buffer.Unpooled;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import standin.client.ClientInput;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * The example game (not a host class): loads the mod as NeoForge does ({@link #start()}), then
 * plays a single-player world: a server level and a client level, one player on each side, the
 * server's changes mirrored to the client each tick and payloads carried both ways through their
 * codecs. The player's actions are public methods (the same the script lines call); each returns
 * the lines the game printed for it, and everything printed is also kept in {@link #output}.
 *
 * <pre>java standin.Game [script.txt]   (standard input when no file is given)</pre>
 */
public final class Game implements HostHooks {
    /** A sound the player heard. */
    public record Sound(String id, float volume, float pitch) {}

    /** Text shown to the player (action bar or chat). */
    public record Message(String text, boolean actionBar) {}

    public static final String PLAYER_NAME = "Dev";
    public static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
    public static final String DEFAULT_FLOOR = "minigolf:course_tile";
    public static final int DEFAULT_FLOOR_RADIUS = 8;
    public static final HolderLookup.Provider REGISTRIES = HolderLookup.Provider.BUILT_IN;

    private static Game instance;

    public final ModLoader mod;
    public final ConfigFile config;

    // ---- output ----
    /** Every line printed since the game started. */
    public final List<String> output = new ArrayList<>();
    /** Where lines are echoed (System.out by default; null for quiet). */
    public PrintStream echo = Boolean.getBoolean("standin.quiet") ? null : System.out;
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Payloads the client received (decoded), in order. */
    public final List<CustomPacketPayload> clientReceived = new ArrayList<>();
    /** Payloads the server received (decoded), in order. */
    public final List<CustomPacketPayload> serverReceived = new ArrayList<>();

    // ---- the world (replaced by newWorld/reload) ----
    public MinecraftServer server;
    public ServerLevel level;
    public ClientLevel clientLevel;
    public ServerPlayer player;
    public LocalPlayer localPlayer;
    public final Minecraft mc = Minecraft.getInstance();
    /** The entity the player looks at (client side), or null. */
    public Entity lookedAt;

    // ---- what the server changed since the last sync ----
    private final Map<BlockPos, BlockState> changedBlocks = new LinkedHashMap<>(); // position -> state before the change
    private final Set<BlockPos> changedBlockEntities = new LinkedHashSet<>();
    private final List<Object[]> blockEvents = new ArrayList<>();
    private final List<Entity> spawned = new ArrayList<>();
    private final List<Entity> removed = new ArrayList<>();
    private final Deque<Runnable> toServer = new ArrayDeque<>();
    private final Deque<Runnable> toClient = new ArrayDeque<>();
    private boolean quiet;

    private Game(Path configDir) throws Exception {
        HostHooks.set(this);
        // The host's own registries are filled before any mod loads.
        java.util.Objects.requireNonNull(Blocks.AIR);
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.AIR);
        java.util.Objects.requireNonNull(EntityType.PIG);
        mod = new ModLoader(Game.class.getClassLoader());
        loadLanguage(mod.modId);
        mod.construct();
        config = new ConfigFile(mod.container, configDir);
        config.load();
        Registration.fireAll(mod);
        print("loaded " + mod.modId + " (" + mod.modClass.getName() + "): " + BuiltInRegistries.BLOCK.size() + " blocks, "
                + BuiltInRegistries.ITEM.size() + " items, " + BuiltInRegistries.ENTITY_TYPE.size() + " entity types, "
                + PayloadRegistrar.registrations().size() + " payloads; subscribers " + subscriberText()
                + "; config " + (mod.container.getConfigs().isEmpty() ? "none" : config.path(mod.container.getConfigs().get(0))));
        newWorld();
    }

    /** Loads the mod once per JVM (config in ./config, or -Dstandin.configDir) and returns the game, with a fresh world. */
    public static synchronized Game start() {
        return start(Paths.get(System.getProperty("standin.configDir", "config")));
    }

    /** Loads the mod once per JVM (later calls return the same game; configDir is used by the first). */
    public static synchronized Game start(Path configDir) {
        if (instance == null) {
            // The event bus logs through log4j-api; without an implementation it would complain.
            System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
            try {
                instance = new Game(configDir);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("loading the mod failed: " + e, e);
            }
        }
        HostHooks.set(instance);
        return instance;
    }

    private String subscriberText() {
        StringBuilder sb = new StringBuilder();
        mod.subscribers.forEach((c, bus) -> sb.append(sb.length() == 0 ? "" : ", ").append(c.getSimpleName()).append(" (").append(bus).append(")"));
        return sb.toString();
    }

    private static void loadLanguage(String modId) throws IOException {
        Map<String, String> all = new LinkedHashMap<>();
        var urls = Game.class.getClassLoader().getResources("assets/" + modId + "/lang/en_us.json");
        while (urls.hasMoreElements()) {
            try (var in = urls.nextElement().openStream()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = new com.google.gson.Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
                map.forEach((k, v) -> all.put(k, String.valueOf(v)));
            }
        }
        net.minecraft.locale.Language.loadMap(all);
    }

    // =====================================================================================
    // Output
    // =====================================================================================

    /** Prints one line (recorded in {@link #output}). */
    public void print(String line) {
        output.add(line);
        if (echo != null) echo.println(line);
    }

    private List<String> since(int mark) {
        return new ArrayList<>(output.subList(mark, output.size()));
    }

    // =====================================================================================
    // The world
    // =====================================================================================

    /** A fresh world: floor of {@value #DEFAULT_FLOOR} (radius 8) at y 0, the player standing on it at (0.5, 1, 0.5). */
    public Game newWorld() {
        return newWorld(DEFAULT_FLOOR, DEFAULT_FLOOR_RADIUS);
    }

    /**
     * A fresh world with a square floor of that block at y 0 (null or radius &lt; 0: no floor). The
     * recorded sounds, messages and payloads are cleared ({@link #output} is kept).
     */
    public Game newWorld(String floorBlock, int radius) {
        sounds.clear();
        messages.clear();
        clientReceived.clear();
        serverReceived.clear();
        return makeWorld(floorBlock, radius);
    }

    private Game makeWorld(String floorBlock, int radius) {
        stopServer();
        clearPending();
        server = new MinecraftServer();
        level = new ServerLevel(server, Level.OVERWORLD);
        clientLevel = new ClientLevel(Level.OVERWORLD);
        level.random.setSeed(WORLD_SEED);
        clientLevel.random.setSeed(WORLD_SEED);
        join(PLAYER_NAME, new Vec3(0.5, 1, 0.5));
        mc.level = clientLevel;
        mc.gameMode = new MultiPlayerGameMode((p, hand) -> useItem(p, p.level(), hand));
        mc.screen = null;
        mc.hitResult = null;
        lookedAt = null;
        for (KeyMapping k : keys()) k.setDown(false);
        if (floorBlock != null && radius >= 0) {
            quiet = true;
            BlockState floor = parseState(floorBlock);
            for (int x = -radius; x <= radius; x++)
                for (int z = -radius; z <= radius; z++) level.setBlock(new BlockPos(x, 0, z), floor, 3);
            sync();
            quiet = false;
        }
        clearPending();
        updateTarget();
        return this;
    }

    /** A player of that name (offline UUID from the name) joins at pos, on both sides. */
    private void join(String name, Vec3 pos) {
        shownInventory.clear();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(level, uuid, name);
        localPlayer = new LocalPlayer(clientLevel, uuid, name);
        localPlayer.setId(player.getId());
        player.setPos(pos.x, pos.y, pos.z);
        localPlayer.setPos(pos.x, pos.y, pos.z);
        player.setOldPosAndRot();
        localPlayer.setOldPosAndRot();
        level.addNewPlayer(player);
        clientLevel.addFreshEntity(localPlayer);
        mc.player = localPlayer;
    }

    /**
     * The player leaves and another player (by name; its own UUID, empty inventory) takes their
     * place in the same world, at the same spot and view: for trying what a non-owner may do.
     */
    public List<String> switchPlayer(String name) {
        int mark = output.size();
        Vec3 pos = player.position();
        float yaw = player.getYRot(), pitch = player.getXRot();
        player.discard();
        localPlayer.discard();
        join(name, pos);
        for (Player p : new Player[]{player, localPlayer}) {
            p.setYRot(yaw);
            p.setXRot(pitch);
            p.setOldPosAndRot();
        }
        sync();
        updateTarget();
        print("now playing as " + name + " (" + player.getUUID() + ")");
        return since(mark);
    }

    private void clearPending() {
        changedBlocks.clear();
        changedBlockEntities.clear();
        blockEvents.clear();
        spawned.clear();
        removed.clear();
        toServer.clear();
        toClient.clear();
    }

    /**
     * Leaving the world: ServerStoppingEvent on the game bus, then the client has no level or player
     * and ticks {@value #TITLE_TICKS} times (as on the title screen), so client code can reset itself.
     */
    private void stopServer() {
        if (server == null) return;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        server = null;
        mc.level = null;
        mc.player = null;
        mc.gameMode = null;
        mc.hitResult = null;
        mc.screen = null;
        for (KeyMapping k : keys()) k.setDown(false);
        for (int i = 0; i < TITLE_TICKS; i++) {
            ClientInput.tickPre();
            ClientInput.tickPost();
        }
    }

    static final int TITLE_TICKS = 20;

    /** Seeds both levels' random (new worlds start with seed {@value #WORLD_SEED}). */
    public List<String> seed(long seed) {
        int mark = output.size();
        level.random.setSeed(seed);
        clientLevel.random.setSeed(seed);
        print("seed " + seed);
        return since(mark);
    }

    public static final long WORLD_SEED = 0;

    /** Ends the game: posts ServerStoppingEvent for the current world. */
    public void shutdown() {
        stopServer();
    }

    private KeyMapping[] keys() {
        return new KeyMapping[]{mc.options.keyUse, mc.options.keyAttack, mc.options.keyShift};
    }

    /** One game tick: the server ticks, the client receives the changes, then the client ticks. */
    private void tickOnce() {
        drainServer();
        level.tick();
        sync();
        ClientInput.tickPre();
        clientLevel.tick();
        ClientInput.tickPost();
        clientSounds();
        drainServer();
        sync();
        updateTarget();
    }

    private int clientSoundsSeen;

    /** Sounds the client's own code played through its SoundManager (e.g. GUI sounds). */
    private void clientSounds() {
        var played = mc.getSoundManager().played();
        if (played.size() < clientSoundsSeen) clientSoundsSeen = 0; // someone drained the list
        for (int i = clientSoundsSeen; i < played.size(); i++) {
            var si = played.get(i);
            Sound s = new Sound(si.getLocation().toString(), si.getVolume(), si.getPitch());
            sounds.add(s);
            print(String.format(Locale.ROOT, "sound %s (client) volume %.2f pitch %.2f", s.id, s.volume, s.pitch));
        }
        clientSoundsSeen = played.size();
    }

    /** Runs what the client sent to the server (packets and payloads), in order. */
    private void drainServer() {
        while (!toServer.isEmpty()) toServer.poll().run();
    }

    /** Sends the server's changes to the client: blocks, block-entity data, block events, entities, payloads. */
    private void sync() {
        for (BlockPos pos : new ArrayList<>(changedBlocks.keySet())) {
            BlockState before = changedBlocks.remove(pos);
            BlockState s = level.getBlockState(pos);
            if (clientLevel.getBlockState(pos) != s) clientLevel.setBlock(pos, s, 3);
            if (!quiet && before != s) print("block " + pos(pos) + " " + stateText(s));
            if (before != s && level.getBlockEntity(pos) != null) changedBlockEntities.add(pos);
        }
        for (BlockPos pos : new ArrayList<>(changedBlockEntities)) {
            changedBlockEntities.remove(pos);
            BlockEntity be = level.getBlockEntity(pos);
            BlockEntity cbe = clientLevel.getBlockEntity(pos);
            if (be == null || cbe == null) continue;
            CompoundTag tag = be.getUpdateTag(REGISTRIES);
            cbe.handleUpdateTag(tag, REGISTRIES);
            if (!quiet && !tag.isEmpty()) print("block entity " + pos(pos) + " " + id(be) + " " + tag);
        }
        for (Object[] ev : new ArrayList<>(blockEvents)) {
            blockEvents.remove(ev);
            BlockPos pos = (BlockPos) ev[0];
            BlockState s = clientLevel.getBlockState(pos);
            if (s.getBlock() == ev[1]) s.triggerEvent(clientLevel, pos, (Integer) ev[2], (Integer) ev[3]);
            print("block event " + pos(pos) + " " + id(s.getBlock()) + " id " + ev[2] + " param " + ev[3]);
        }
        for (Entity e : new ArrayList<>(spawned)) {
            spawned.remove(e);
            if (e instanceof Player || e.isRemoved() || clientLevel.getEntity(e.getId()) != null) continue;
            Entity c = e.getType().create(clientLevel);
            if (c == null) continue;
            c.setId(e.getId());
            c.setUUID(e.getUUID());
            copyState(e, c);
            clientLevel.addFreshEntity(c);
            print("spawn " + entityText(c));
        }
        for (Entity e : new ArrayList<>(removed)) {
            removed.remove(e);
            Entity c = clientLevel.getEntity(e.getId());
            if (c != null && !(c instanceof Player)) {
                c.discard();
                print("removed " + id(c.getType()) + " #" + c.getId());
            }
        }
        for (Entity e : level.getAllEntities()) {
            Entity c = e == player ? localPlayer : clientLevel.getEntity(e.getId());
            if (c != null) copyState(e, c);
        }
        syncInventory();
        while (!toClient.isEmpty()) toClient.poll().run();
    }

    private static void copyState(Entity from, Entity to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.setDeltaMovement(from.getDeltaMovement());
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.getEntityData().copyAllFrom(from.getEntityData());
    }

    /** The server's inventory reaches the client (as the inventory menu does). */
    private void syncInventory() {
        var si = player.getInventory();
        var ci = localPlayer.getInventory();
        for (int i = 0; i < si.getContainerSize(); i++) {
            ItemStack s = si.getItem(i), c = ci.getItem(i);
            if (!ItemStack.matches(s, c)) ci.setItem(i, s.copy());
            ItemStack shown = shownInventory.get(i);
            if (shown == null || !ItemStack.matches(s, shown)) {
                if (!quiet && shown != null) print("inventory slot " + i + ": " + stackText(s));
                shownInventory.put(i, s.copy());
            }
        }
        ci.selected = si.selected;
    }

    /** What the inventory last looked like to the player (changes are printed). */
    private final Map<Integer, ItemStack> shownInventory = new java.util.HashMap<>();

    // =====================================================================================
    // HostHooks: what the stand-in's levels report
    // =====================================================================================

    @Override
    public void blockChanged(Level l, BlockPos pos, BlockState oldState, BlockState newState) {
        if (l == level) changedBlocks.putIfAbsent(pos.immutable(), oldState);
    }

    @Override
    public void blockEntityUpdated(Level l, BlockPos pos, BlockEntity be) {
        if (l == level) changedBlockEntities.add(pos.immutable());
    }

    @Override
    public void blockEvent(Level l, BlockPos pos, Block block, int id, int param) {
        if (l == level) blockEvents.add(new Object[]{pos.immutable(), block, id, param});
    }

    @Override
    public void entityAdded(Level l, Entity entity) {
        if (l == level) spawned.add(entity);
    }

    @Override
    public void entityRemoved(Level l, Entity entity) {
        if (l == level) removed.add(entity);
    }

    @Override
    public void sound(Level l, Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        boolean heard = l == level ? except != player : l == clientLevel && (except == null || except == localPlayer);
        if (!heard || quiet) return;
        Sound s = new Sound(sound.getLocation().toString(), volume, pitch);
        sounds.add(s);
        print(String.format(Locale.ROOT, "sound %s at %.2f %.2f %.2f volume %.2f pitch %.2f", s.id, x, y, z, volume, pitch));
    }

    @Override
    public void message(Player p, Component text, boolean actionBar) {
        if (p != player && p != localPlayer) return;
        Message m = new Message(text.getString(), actionBar);
        messages.add(m);
        print((actionBar ? "action bar: " : "chat: ") + m.text);
    }

    @Override
    public void payloadToClient(ServerPlayer to, CustomPacketPayload payload) {
        if (to != player) return;
        CustomPacketPayload decoded = transport(payload, true);
        toClient.add(() -> {
            clientReceived.add(decoded);
            print("client received " + decoded);
            PayloadRegistrar.find(decoded.type().id()).handle(decoded, context(localPlayer), false);
        });
    }

    @Override
    public void payloadToServer(CustomPacketPayload payload) {
        if (server == null) throw new IllegalStateException("payload sent to the server before a world exists: " + payload);
        CustomPacketPayload decoded = transport(payload, false);
        toServer.add(() -> {
            serverReceived.add(decoded);
            print("server received " + decoded);
            PayloadRegistrar.find(decoded.type().id()).handle(decoded, context(player), true);
        });
    }

    /** Encodes the payload with its registered codec and decodes a copy, as the connection does. */
    private CustomPacketPayload transport(CustomPacketPayload payload, boolean toClient) {
        PayloadRegistrar.Registration<?> reg = PayloadRegistrar.find(payload.type().id());
        if (toClient ? !reg.flow().receivedOnClient() : !reg.flow().receivedOnServer())
            throw new IllegalStateException("payload " + payload.type().id() + " (" + reg.flow() + ") cannot travel " + (toClient ? "to the client" : "to the server"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), REGISTRIES);
        reg.encode(buf, payload);
        CustomPacketPayload copy = reg.decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("payload " + payload.type().id() + ": " + buf.readableBytes() + " bytes left after decoding");
        return copy;
    }

    private static IPayloadContext context(Player receiver) {
        return new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public Player player() {
                return receiver;
            }
        };
    }

    // =====================================================================================
    // Looking: what the player's crosshair is on (client side, as Minecraft.hitResult)
    // =====================================================================================

    private void updateTarget() {
        Vec3 eye = localPlayer.getEyePosition();
        Vec3 look = localPlayer.getLookAngle();
        double reach = localPlayer.isCreative() ? 5.0 : 4.5;
        Vec3 end = eye.add(look.scale(reach));
        BlockHitResult block = clientLevel.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, localPlayer));
        double blockDist = block.getType() == HitResult.Type.MISS ? Double.MAX_VALUE : block.getLocation().distanceTo(eye);
        Entity best = null;
        double bestDist = 3.0;
        for (Entity e : clientLevel.entitiesForRendering()) {
            if (e == localPlayer || e.isRemoved()) continue;
            Optional<Vec3> hit = e.getBoundingBox().clip(eye, eye.add(look.scale(3.0)));
            if (e.getBoundingBox().contains(eye)) hit = Optional.of(eye);
            if (hit.isPresent()) {
                double d = hit.get().distanceTo(eye);
                if (d <= bestDist && d < blockDist) {
                    best = e;
                    bestDist = d;
                }
            }
        }
        lookedAt = best;
        mc.hitResult = best != null ? null : block;
    }

    /** What the next use/attack/place acts on: the looked-at block, or a face given by the script. */
    private BlockHitResult aim(BlockPos pos, Direction face) {
        Vec3 c = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        lookedAt = null;
        BlockHitResult hit = new BlockHitResult(c, face, pos, false);
        mc.hitResult = hit;
        return hit;
    }

    // =====================================================================================
    // The player's actions (script lines call these)
    // =====================================================================================

    /** Runs N game ticks. */
    public List<String> waitTicks(int n) {
        int mark = output.size();
        for (int i = 0; i < n; i++) tickOnce();
        return since(mark);
    }

    /** Puts count of the item (id like minigolf:putter) into the player's inventory. */
    public List<String> give(String itemId, int count) {
        int mark = output.size();
        Item item = BuiltInRegistries.ITEM.get(rl(itemId));
        if (item == null || !BuiltInRegistries.ITEM.containsKey(rl(itemId))) throw new IllegalArgumentException("unknown item " + itemId);
        ItemStack stack = new ItemStack(item, count);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        quiet = true;
        syncInventory();
        quiet = false;
        print("gave " + count + " " + itemId + " (slot " + findSlot(item) + ")");
        return since(mark);
    }

    private int findSlot(Item item) {
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).getItem() == item) return i;
        return -1;
    }

    /** Selects a hotbar slot (0-8). */
    public List<String> select(int slot) {
        int mark = output.size();
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot 0-8: " + slot);
        player.getInventory().selected = slot;
        localPlayer.getInventory().selected = slot;
        print("selected slot " + slot + ": " + stackText(player.getMainHandItem()));
        return since(mark);
    }

    /** Turns the player's view (degrees; yaw 0 = south/+z, 90 = west; pitch 90 = down). */
    public List<String> look(float yaw, float pitch) {
        int mark = output.size();
        for (Player p : new Player[]{player, localPlayer}) {
            p.setYRot(yaw);
            p.setXRot(pitch);
            p.setYHeadRot(yaw);
            p.setOldPosAndRot(); // turned at once, not over a tick
        }
        updateTarget();
        print(String.format(Locale.ROOT, "looking yaw %.1f pitch %.1f at %s", yaw, pitch, targetText()));
        return since(mark);
    }

    /** Looks at a point from the player's eyes. */
    public List<String> lookAt(double x, double y, double z) {
        Vec3 d = new Vec3(x, y, z).subtract(localPlayer.getEyePosition());
        float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance()));
        return look(yaw, pitch);
    }

    /** Looks at the centre of an entity: "#12" by id, or the nearest of a type (e.g. minigolf:golf_ball, pig). */
    public List<String> lookAt(String entity) {
        Entity target = null;
        if (entity.startsWith("#")) {
            target = level.getEntity(Integer.parseInt(entity.substring(1)));
        } else {
            for (Entity e : level.getAllEntities()) {
                if (e == player || e.isRemoved() || !id(e.getType()).equals(rl(entity).toString())) continue;
                if (target == null || e.distanceToSqr(player) < target.distanceToSqr(player)) target = e;
            }
        }
        if (target == null) throw new IllegalArgumentException("no entity " + entity);
        Vec3 c = target.getBoundingBox().getCenter();
        return lookAt(c.x, c.y, c.z);
    }

    /** Moves the player to a position (both sides). */
    public List<String> move(double x, double y, double z) {
        int mark = output.size();
        player.setPos(x, y, z);
        localPlayer.setPos(x, y, z);
        player.setOldPosAndRot(); // a teleport: no interpolation from the old place
        localPlayer.setOldPosAndRot();
        player.resetFallDistance();
        localPlayer.resetFallDistance();
        updateTarget();
        print(String.format(Locale.ROOT, "moved to %.2f %.2f %.2f", x, y, z));
        return since(mark);
    }

    /** Walks forward (the forward key held) for N ticks, along the player's yaw. */
    public List<String> walk(int ticks) {
        int mark = output.size();
        for (int i = 0; i < ticks; i++) {
            BlockState below = level.getBlockState(player.getBlockPosBelowThatAffectsMyMovement());
            double accel = 0.02; // in the air
            if (player.onGround()) {
                float f = below.getBlock().getFriction() * 0.91F;
                accel = player.getSpeed() * 0.21600002 / (f * f * f) * below.getBlock().getSpeedFactor();
            }
            double yaw = Math.toRadians(player.getYRot());
            player.setDeltaMovement(player.getDeltaMovement().add(-Math.sin(yaw) * accel, 0, Math.cos(yaw) * accel));
            mc.options.keyUp.setDown(true);
            tickOnce();
        }
        mc.options.keyUp.setDown(false);
        print(String.format(Locale.ROOT, "walked to %.2f %.2f %.2f", player.getX(), player.getY(), player.getZ()));
        return since(mark);
    }

    /** Jumps (when on the ground): upward motion 0.42 times the block's jump factor; no tick passes. */
    public List<String> jump() {
        int mark = output.size();
        if (!player.onGround()) {
            print("not on the ground");
            return since(mark);
        }
        BlockState below = level.getBlockState(player.getBlockPosBelowThatAffectsMyMovement());
        double up = 0.42 * below.getBlock().getJumpFactor();
        Vec3 m = player.getDeltaMovement();
        player.setDeltaMovement(m.x, up, m.z);
        localPlayer.setDeltaMovement(m.x, up, m.z);
        print(String.format(Locale.ROOT, "jumped (%.2f up)", up));
        return since(mark);
    }

    /** Holds or lets go of the sneak key. */
    public List<String> sneak(boolean on) {
        int mark = output.size();
        mc.options.keyShift.setDown(on);
        player.setShiftKeyDown(on);
        localPlayer.setShiftKeyDown(on);
        print("sneaking " + (on ? "on" : "off"));
        return since(mark);
    }

    /** Creative (true) or survival game mode. */
    public List<String> creative(boolean on) {
        int mark = output.size();
        player.setCreative(on);
        localPlayer.setCreative(on);
        print("game mode " + (on ? "creative" : "survival"));
        return since(mark);
    }

    /**
     * Presses or lets go of a key, as the game handles it: use down = a right-click press (the key
     * event, then entity/block/item use, client then server); use up = release of the used item;
     * attack down = a left-click press; attack up = the key is up (mods see it on the next tick);
     * shift = sneaking. No tick passes.
     */
    public List<String> key(String name, boolean down) {
        int mark = output.size();
        print("key " + name + (down ? " down" : " up"));
        keyInput(name, down);
        return since(mark);
    }

    private void keyInput(String name, boolean down) {
        switch (name) {
            case "use" -> {
                boolean was = mc.options.keyUse.isDown();
                mc.options.keyUse.setDown(down);
                if (down && !was) {
                    startUseItem();
                    afterInput();
                } else if (!down && was && localPlayer.isUsingItem()) {
                    localPlayer.releaseUsingItem();
                    toServer.add(() -> player.releaseUsingItem());
                    afterInput();
                }
            }
            case "attack" -> {
                boolean was = mc.options.keyAttack.isDown();
                mc.options.keyAttack.setDown(down);
                if (down && !was) {
                    startAttack();
                    afterInput();
                }
            }
            case "shift", "sneak" -> {
                mc.options.keyShift.setDown(down);
                player.setShiftKeyDown(down);
                localPlayer.setShiftKeyDown(down);
            }
            default -> throw new IllegalArgumentException("unknown key " + name + " (use, attack, shift)");
        }
    }

    /** A server-side block change (as a command would): block id with optional [prop=value,...]. */
    public List<String> setBlock(int x, int y, int z, String state) {
        int mark = output.size();
        level.setBlock(new BlockPos(x, y, z), parseState(state), 3);
        sync();
        updateTarget();
        return since(mark);
    }

    /** Fills a box of blocks on the server (quietly; prints the count). */
    public List<String> fill(int x1, int y1, int z1, int x2, int y2, int z2, String state) {
        int mark = output.size();
        BlockState s = parseState(state);
        int n = 0;
        quiet = true;
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++, n++) level.setBlock(new BlockPos(x, y, z), s, 3);
        sync();
        quiet = false;
        updateTarget();
        print("filled " + n + " blocks with " + stateText(s));
        return since(mark);
    }

    /** Right-click (the use key pressed, released, then one tick) on what the player looks at. */
    public List<String> use() {
        return use(0);
    }

    /** Holds the use key for N ticks (0 = a click), releases it, then one tick passes. */
    public List<String> use(int holdTicks) {
        int mark = output.size();
        pressKey(mc.options.keyUse, holdTicks);
        return since(mark);
    }

    /** Down (the press), N ticks held, up (the release), one tick: what a click or hold is. */
    private void pressKey(KeyMapping k, int holdTicks) {
        String name = k == mc.options.keyUse ? "use" : "attack";
        keyInput(name, true);
        for (int i = 0; i < holdTicks; i++) tickOnce();
        keyInput(name, false);
        tickOnce();
    }

    /**
     * Use on a given block face (hit at the face's centre) without turning: the player's yaw and
     * pitch stay as they are (so placed blocks face as the player does).
     */
    public List<String> useOn(int x, int y, int z, Direction face, int holdTicks) {
        int mark = output.size();
        aim(new BlockPos(x, y, z), face);
        print("aiming at " + targetText());
        use(holdTicks);
        return since(mark);
    }

    /** Places the held block on the looked-at face. */
    public List<String> place() {
        return use(0);
    }

    /** Places the held block against a face of the block at x y z (air there: placed there). */
    public List<String> place(int x, int y, int z, Direction face) {
        return useOn(x, y, z, face, 0);
    }

    /** Left-click (the attack key pressed, released, then one tick). */
    public List<String> attack() {
        return attack(0);
    }

    /** Holds the attack key N ticks, releases it, then one tick passes. */
    public List<String> attack(int holdTicks) {
        int mark = output.size();
        pressKey(mc.options.keyAttack, holdTicks);
        return since(mark);
    }

    /** Breaks the looked-at block (or the one at x y z) as a player mining it. */
    public List<String> breakBlock(BlockPos at) {
        int mark = output.size();
        BlockPos pos = at;
        if (pos == null) {
            if (!(mc.hitResult instanceof BlockHitResult b) || b.getType() != HitResult.Type.BLOCK) {
                print("no block to break");
                return since(mark);
            }
            pos = b.getBlockPos();
        }
        BlockPos p = pos;
        BlockState s = level.getBlockState(p);
        if (s.isAir()) {
            print("no block at " + pos(p));
            return since(mark);
        }
        toServer.add(() -> {
            level.playBreakEffect(p, level.getBlockState(p));
            level.playerDestroyBlock(player, p);
        });
        afterInput();
        updateTarget();
        return since(mark);
    }

    /** Spawns an entity with a motion; returns the server's entity (its client copy exists too). */
    public Entity spawnEntity(String typeId, double x, double y, double z, Vec3 motion) {
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(rl(typeId))) throw new IllegalArgumentException("unknown entity type " + typeId);
        Entity e = BuiltInRegistries.ENTITY_TYPE.get(rl(typeId)).create(level);
        e.setPos(x, y, z);
        e.setOldPosAndRot();
        e.setDeltaMovement(motion);
        level.addFreshEntity(e);
        sync();
        updateTarget();
        return e;
    }

    /** Mouse wheel: posts InputEvent.MouseScrollingEvent; if not cancelled, the hotbar slot moves. */
    public List<String> scroll(double delta) {
        int mark = output.size();
        if (ClientInput.scroll(delta)) {
            print("scroll " + delta + " taken by the mod");
        } else if (mc.screen == null && delta != 0) {
            int slot = Math.floorMod(player.getInventory().selected - (int) Math.signum(delta), 9);
            select(slot);
        }
        return since(mark);
    }

    /** Opens a (plain) screen, or closes it. */
    public List<String> screen(boolean open) {
        int mark = output.size();
        mc.screen = open ? new Screen(Component.literal("screen")) : null;
        print(open ? "screen open" : "screen closed");
        return since(mark);
    }

    /** Renders one frame and prints the client's summary of it. */
    public List<String> render() {
        int mark = output.size();
        String summary = standin.client.Frame.render(1.0f);
        for (String line : summary.split("\n")) print("frame: " + line);
        clientSounds();
        return since(mark);
    }

    /** Prints the name and tooltip of the held stack (or of an inventory slot), as hovering it shows. */
    public List<String> tooltip(int slot) {
        int mark = output.size();
        var inv = localPlayer.getInventory();
        ItemStack stack = slot < 0 ? localPlayer.getMainHandItem() : inv.getItem(slot);
        if (stack.isEmpty()) {
            print("tooltip: empty");
            return since(mark);
        }
        for (Component line : stack.getTooltipLines(Item.TooltipContext.EMPTY, localPlayer, net.minecraft.world.item.TooltipFlag.NORMAL))
            print("tooltip: " + line.getString());
        return since(mark);
    }

    /** Prints the creative tabs and the items each shows (as opening the creative inventory does). */
    public List<String> tabs() {
        int mark = output.size();
        var params = new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters();
        for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(params);
            StringBuilder sb = new StringBuilder();
            for (ItemStack st : tab.getDisplayItems()) sb.append(' ').append(BuiltInRegistries.ITEM.getKey(st.getItem()).getPath());
            print("tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " \"" + tab.getDisplayName().getString() + "\" icon "
                    + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()) + ", " + tab.getDisplayItems().size() + " items:" + sb);
        }
        return since(mark);
    }

    /** Sets the player's permission level (2 = operator). */
    public List<String> op(int permissionLevel) {
        int mark = output.size();
        player.setPermissionLevel(permissionLevel);
        localPlayer.setPermissionLevel(permissionLevel);
        print("permission level " + permissionLevel);
        return since(mark);
    }

    /** Puts every config value back to its default and rewrites the config file(s). */
    public List<String> resetConfig() {
        int mark = output.size();
        config.reset();
        print("config reset to defaults");
        return since(mark);
    }

    /** Sets a config value (key, or section.key) and writes the config file. */
    public List<String> setConfig(String key, String value) {
        int mark = output.size();
        print("config " + config.set(key, value));
        return since(mark);
    }

    // ---- input as Minecraft handles it ----

    /** Lets the server handle what the client sent, then the client receives the server's changes. */
    private void afterInput() {
        drainServer();
        sync();
        updateTarget();
    }

    /** A use-key press (Minecraft.startUseItem): both hands, the key event first, then entity/block/item. */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered ev = ClientInput.interaction(1, hand);
            if (ev.isCanceled()) {
                print("use key (" + hand.name().toLowerCase(Locale.ROOT) + ") taken by the mod" + (ev.shouldSwingHand() ? "" : ", no swing"));
                return;
            }
            ItemStack stack = localPlayer.getItemInHand(hand);
            if (lookedAt != null) {
                Entity target = lookedAt;
                InteractionResult r = target.interact(localPlayer, hand);
                toServer.add(() -> {
                    Entity st = level.getEntity(target.getId());
                    if (st != null) st.interact(player, hand);
                });
                if (r.consumesAction()) return;
            } else if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                InteractionResult r = useItemOn(localPlayer, clientLevel, hand, hit);
                toServer.add(() -> {
                    useItemOn(player, level, hand, hit);
                    // As the host answers a use-on-block packet: the clicked block and the one on
                    // that face are sent back, which undoes a wrong client prediction.
                    for (BlockPos p : new BlockPos[]{hit.getBlockPos(), hit.getBlockPos().relative(hit.getDirection())})
                        changedBlocks.putIfAbsent(p.immutable(), level.getBlockState(p));
                });
                if (r.consumesAction()) return;
                if (r == InteractionResult.FAIL) return;
            }
            if (!stack.isEmpty()) {
                InteractionResult r = useItem(localPlayer, clientLevel, hand);
                if (r.consumesAction()) return;
            }
        }
    }

    /** Item.use on the client, then on the server (the use-item packet). */
    private InteractionResult useItem(Player p, Level lvl, InteractionHand hand) {
        InteractionResult r = useItemOneSide(p, lvl, hand);
        toServer.add(() -> useItemOneSide(player, level, hand));
        return r;
    }

    private static InteractionResult useItemOneSide(Player p, Level lvl, InteractionHand hand) {
        if (p.isSpectator()) return InteractionResult.PASS;
        ItemStack stack = p.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.use(lvl, p, hand);
        if (r.getObject() != stack) p.setItemInHand(hand, r.getObject());
        return r.getResult();
    }

    /** Using the held item on a block (the same on both sides, as the game modes do). */
    private static InteractionResult useItemOn(Player p, Level lvl, InteractionHand hand, BlockHitResult hit) {
        if (p.isSpectator()) return InteractionResult.PASS;
        BlockState state = lvl.getBlockState(hit.getBlockPos());
        ItemStack stack = p.getItemInHand(hand);
        boolean haveItems = !p.getMainHandItem().isEmpty() || !p.getOffhandItem().isEmpty();
        BlockPos at = hit.getBlockPos();
        boolean bypass = p.getMainHandItem().doesSneakBypassUse(lvl, at, p) && p.getOffhandItem().doesSneakBypassUse(lvl, at, p);
        if (!(p.isShiftKeyDown() && haveItems) || bypass) {
            ItemInteractionResult r = state.useItemOn(stack, lvl, p, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(lvl, p, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        UseOnContext ctx = new UseOnContext(p, hand, hit);
        if (p.isCreative()) {
            int n = stack.getCount();
            InteractionResult r = stack.useOn(ctx);
            stack.setCount(n);
            return r;
        }
        return stack.useOn(ctx);
    }

    /** An attack-key press (Minecraft.startAttack): the key event first, then the entity or block. */
    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered ev = ClientInput.interaction(0, InteractionHand.MAIN_HAND);
        if (ev.isCanceled()) {
            print("attack key taken by the mod" + (ev.shouldSwingHand() ? "" : ", no swing"));
            return;
        }
        if (lookedAt != null) {
            Entity target = lookedAt;
            toServer.add(() -> {
                Entity st = level.getEntity(target.getId());
                if (st != null) player.attack(st);
            });
            localPlayer.attack(target);
        } else if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = hit.getBlockPos();
            toServer.add(() -> {
                level.getBlockState(pos).attack(level, pos, player);
                if (player.isCreative()) level.playerDestroyBlock(player, pos);
            });
        }
    }

    // =====================================================================================
    // Save and reload
    // =====================================================================================

    /** Saves the server level (blocks by id + properties, block entities, entities, the player) into a tag. */
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        CompoundTag blocks = new CompoundTag();
        CompoundTag bes = new CompoundTag();
        level.getBlockStates().forEach((pos, state) -> {
            if (state.isAir()) return;
            CompoundTag b = new CompoundTag();
            b.putString("Name", id(state.getBlock()));
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) props.putString(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
            b.put("Properties", props);
            blocks.put(pos.getX() + "," + pos.getY() + "," + pos.getZ(), b);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) bes.put(pos.getX() + "," + pos.getY() + "," + pos.getZ(), be.saveWithFullMetadata(REGISTRIES));
        });
        CompoundTag entities = new CompoundTag();
        int i = 0;
        for (Entity e : level.getAllEntities()) {
            if (e instanceof Player || e.isRemoved()) continue;
            CompoundTag t = new CompoundTag();
            t.putString("id", id(e.getType()));
            t.put("data", e.saveWithoutId(new CompoundTag()));
            entities.put(String.valueOf(i++), t);
        }
        root.put("blocks", blocks);
        root.put("blockEntities", bes);
        root.put("entities", entities);
        CompoundTag p = player.saveWithoutId(new CompoundTag());
        CompoundTag inv = new CompoundTag();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack st = player.getInventory().getItem(slot);
            if (!st.isEmpty()) inv.put(String.valueOf(slot), st.save(new CompoundTag()));
        }
        p.put("Inventory", inv);
        p.putInt("SelectedItemSlot", player.getInventory().selected);
        p.putBoolean("Creative", player.isCreative());
        root.put("player", p);
        root.putLong("gameTime", level.getGameTime());
        return root;
    }

    /** Saves, stops the server (ServerStoppingEvent), and rebuilds both levels from the save. */
    public List<String> reload() {
        int mark = output.size();
        CompoundTag saved = save();
        load(saved);
        print("reloaded: " + saved.getCompound("blocks").getAllKeys().size() + " blocks, "
                + saved.getCompound("blockEntities").getAllKeys().size() + " block entities, "
                + saved.getCompound("entities").getAllKeys().size() + " entities");
        return since(mark);
    }

    /** Rebuilds the world from a tag written by {@link #save()}. */
    public void load(CompoundTag saved) {
        makeWorld(null, -1);
        quiet = true;
        level.setGameTime(saved.getLong("gameTime"));
        clientLevel.setGameTime(saved.getLong("gameTime"));
        CompoundTag blocks = saved.getCompound("blocks");
        CompoundTag bes = saved.getCompound("blockEntities");
        for (String key : blocks.getAllKeys()) {
            String[] xyz = key.split(",");
            BlockPos pos = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            CompoundTag b = blocks.getCompound(key);
            BlockState s = BuiltInRegistries.BLOCK.get(rl(b.getString("Name"))).defaultBlockState();
            CompoundTag props = b.getCompound("Properties");
            for (String name : props.getAllKeys()) s = withValue(s, name, props.getString(name));
            level.loadBlock(pos, s, bes.contains(key) ? bes.getCompound(key) : null);
            BlockEntity be = level.getBlockEntity(pos);
            clientLevel.loadBlock(pos, s, be == null ? null : be.getUpdateTag(REGISTRIES)); // the chunk the client receives
        }
        CompoundTag entities = saved.getCompound("entities");
        for (String key : entities.getAllKeys()) {
            CompoundTag t = entities.getCompound(key);
            Entity e = BuiltInRegistries.ENTITY_TYPE.get(rl(t.getString("id"))).create(level);
            e.load(t.getCompound("data"));
            level.addFreshEntity(e);
        }
        CompoundTag p = saved.getCompound("player");
        player.load(p);
        CompoundTag inv = p.getCompound("Inventory");
        for (String slot : inv.getAllKeys()) player.getInventory().setItem(Integer.parseInt(slot), ItemStack.parseOptional(inv.getCompound(slot)));
        player.getInventory().selected = p.getInt("SelectedItemSlot");
        player.setCreative(p.getBoolean("Creative"));
        localPlayer.setCreative(p.getBoolean("Creative"));
        localPlayer.setPos(player.getX(), player.getY(), player.getZ());
        localPlayer.setYRot(player.getYRot());
        localPlayer.setXRot(player.getXRot());
        localPlayer.setOldPosAndRot();
        sync();
        quiet = false;
        updateTarget();
    }

    // ---- reading the world (for tests) ----

    /** The server's block state at a position. */
    public BlockState block(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    /** The client's copy of the block state at a position. */
    public BlockState clientBlock(int x, int y, int z) {
        return clientLevel.getBlockState(new BlockPos(x, y, z));
    }

    /** The server's block entity at a position (null if none). */
    public BlockEntity blockEntity(int x, int y, int z) {
        return level.getBlockEntity(new BlockPos(x, y, z));
    }

    /** The client's block entity at a position (null if none). */
    public BlockEntity clientBlockEntity(int x, int y, int z) {
        return clientLevel.getBlockEntity(new BlockPos(x, y, z));
    }

    /** Server entities of a class (not removed), in spawn order. */
    public <T extends Entity> List<T> entities(Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (Entity e : level.getAllEntities()) if (cls.isInstance(e) && !e.isRemoved()) out.add(cls.cast(e));
        return out;
    }

    /** The client's copy of a server entity (the local player for the server player), or null. */
    public Entity clientCopy(Entity serverEntity) {
        return serverEntity == player ? localPlayer : clientLevel.getEntity(serverEntity.getId());
    }

    /** The stack in the player's main hand (server). */
    public ItemStack held() {
        return player.getMainHandItem();
    }

    // =====================================================================================
    // Printing the state
    // =====================================================================================

    /** Prints the player, inventory, entities (with synched data) and block entities. */
    public List<String> printState() {
        int mark = output.size();
        printPlayer();
        printEntities();
        printBlockEntities();
        return since(mark);
    }

    public List<String> printPlayer() {
        int mark = output.size();
        print(String.format(Locale.ROOT, "player %s at %.2f %.2f %.2f yaw %.1f pitch %.1f health %.1f%s%s, looking at %s", player.getName().getString(),
                player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot(), player.getHealth(),
                player.isShiftKeyDown() ? ", sneaking" : "", player.isCreative() ? ", creative" : "", targetText()));
        if (player.isUsingItem()) print("  using " + stackText(player.getUseItem()) + " for " + player.getTicksUsingItem() + " ticks");
        var inv = player.getInventory();
        StringBuilder sb = new StringBuilder("  inventory:");
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) sb.append(" [").append(i).append(i == inv.selected ? "*" : "").append("] ").append(stackText(s));
        }
        print(sb.toString());
        return since(mark);
    }

    public List<String> printEntities() {
        int mark = output.size();
        for (Entity e : level.getAllEntities()) {
            if (e == player || e.isRemoved()) continue;
            print(entityText(e));
            Entity c = clientLevel.getEntity(e.getId());
            print("  data " + dataText(e) + (c == null ? " (not on the client)" : ""));
        }
        return since(mark);
    }

    public List<String> printBlockEntities() {
        int mark = output.size();
        level.getBlockStates().forEach((pos, state) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) print("block entity " + pos(pos) + " " + stateText(state) + " " + be.saveWithoutMetadata(REGISTRIES));
        });
        return since(mark);
    }

    /** Prints the block at a position (server, and the client's copy if it differs). */
    public List<String> printBlock(int x, int y, int z) {
        int mark = output.size();
        BlockPos pos = new BlockPos(x, y, z);
        BlockState s = level.getBlockState(pos);
        BlockState c = clientLevel.getBlockState(pos);
        print("block " + pos(pos) + " " + stateText(s) + (c != s ? " (client: " + stateText(c) + ")" : ""));
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) print("  block entity " + be.saveWithoutMetadata(REGISTRIES));
        return since(mark);
    }

    /** Prints every non-air block except the floor block. */
    public List<String> printBlocks() {
        int mark = output.size();
        level.getBlockStates().forEach((pos, state) -> {
            if (!state.isAir() && !(pos.getY() == 0 && id(state.getBlock()).equals(DEFAULT_FLOOR))) print("block " + pos(pos) + " " + stateText(state));
        });
        return since(mark);
    }

    public List<String> printConfig() {
        int mark = output.size();
        for (String line : config.describe()) print("config " + line);
        return since(mark);
    }

    private String targetText() {
        if (lookedAt != null) return id(lookedAt.getType()) + " #" + lookedAt.getId();
        if (mc.hitResult instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK)
            return pos(b.getBlockPos()) + " " + b.getDirection().getName() + " face of " + stateText(clientLevel.getBlockState(b.getBlockPos()));
        return "nothing";
    }

    private String entityText(Entity e) {
        return String.format(Locale.ROOT, "%s #%d at %.3f %.3f %.3f motion %.3f %.3f %.3f", id(e.getType()), e.getId(),
                e.getX(), e.getY(), e.getZ(), e.getDeltaMovement().x, e.getDeltaMovement().y, e.getDeltaMovement().z);
    }

    /** The entity's synched data, each value named by its accessor field (e.g. STROKES=2). */
    public static String dataText(Entity e) {
        Map<Integer, String> names = new java.util.HashMap<>();
        for (Class<?> c = e.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType() != net.minecraft.network.syncher.EntityDataAccessor.class) continue;
                try {
                    f.setAccessible(true);
                    names.putIfAbsent(((net.minecraft.network.syncher.EntityDataAccessor<?>) f.get(null)).id(), f.getName());
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }
        StringBuilder sb = new StringBuilder("{");
        for (var v : e.getEntityData().getAll()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(names.getOrDefault(v.id(), String.valueOf(v.id()))).append('=').append(v.value());
        }
        return sb.append('}').toString();
    }

    public static String stackText(ItemStack s) {
        if (s.isEmpty()) return "empty";
        String t = s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem());
        if (s.getDamageValue() > 0) t += " (damage " + s.getDamageValue() + ")";
        StringBuilder comps = new StringBuilder();
        for (Map.Entry<net.minecraft.core.component.DataComponentType<?>, Object> e : s.getComponentMap().entrySet())
            comps.append(comps.length() == 0 ? " {" : ", ").append(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey())).append('=').append(e.getValue());
        return comps.length() == 0 ? t : t + comps + "}";
    }

    public static String stateText(BlockState s) {
        StringBuilder sb = new StringBuilder(id(s.getBlock()));
        if (!s.getValues().isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : s.getValues().entrySet()) {
                sb.append(first ? "" : ",").append(e.getKey().getName()).append('=').append(valueName(e.getKey(), e.getValue()));
                first = false;
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property p, Comparable v) {
        return p.getName(v);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState withValue(BlockState s, String name, String value) {
        for (Property p : s.getProperties()) {
            if (p.getName().equals(name)) {
                Optional<Comparable> v = p.getValue(value);
                if (v.isEmpty()) throw new IllegalArgumentException("bad value " + value + " for " + name + " of " + stateText(s));
                return s.setValue(p, v.get());
            }
        }
        throw new IllegalArgumentException(stateText(s) + " has no property " + name);
    }

    /** "minigolf:golf_tee[facing=east]" to a state. */
    public static BlockState parseState(String text) {
        int b = text.indexOf('[');
        String id = b < 0 ? text : text.substring(0, b);
        if (!BuiltInRegistries.BLOCK.containsKey(rl(id)) && !id.equals("minecraft:air") && !id.equals("air"))
            throw new IllegalArgumentException("unknown block " + id);
        BlockState s = BuiltInRegistries.BLOCK.get(rl(id)).defaultBlockState();
        if (b >= 0) {
            for (String kv : text.substring(b + 1, text.lastIndexOf(']')).split(",")) {
                if (kv.isBlank()) continue;
                String[] p = kv.split("=", 2);
                s = withValue(s, p[0].trim(), p[1].trim());
            }
        }
        return s;
    }

    /** An id as written in a script: "ns:path", or "path" (the mod's namespace if it has it there, else minecraft). */
    private static ResourceLocation rl(String id) {
        if (id.contains(":")) return ResourceLocation.parse(id);
        ResourceLocation mine = ResourceLocation.fromNamespaceAndPath(instance == null ? "minigolf" : instance.mod.modId, id);
        for (var reg : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE))
            if (reg.containsKey(mine)) return mine;
        return ResourceLocation.withDefaultNamespace(id);
    }

    private static String id(Block b) {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(b));
    }

    private static String id(EntityType<?> t) {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(t));
    }

    private static String id(BlockEntity be) {
        return String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()));
    }

    private static String pos(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    // =====================================================================================
    // The script
    // =====================================================================================

    /** Runs one script line (see README; the action {@code help} lists them); returns the lines it printed. */
    public List<String> run(String line) {
        int mark = output.size();
        String l = line.strip();
        if (l.isEmpty() || l.startsWith("#")) return since(mark);
        print("> " + l);
        Script.run(this, l);
        return since(mark);
    }

    /** Runs every line of a script; a failing line prints "error on line N: ..." and the script goes on. False if any failed. */
    public boolean runScript(BufferedReader in) throws IOException {
        String line;
        int n = 0;
        boolean ok = true;
        while ((line = in.readLine()) != null) {
            n++;
            try {
                run(line);
            } catch (RuntimeException e) {
                print("error on line " + n + ": " + e);
                ok = false;
            }
        }
        return ok;
    }

    public static void main(String[] args) throws Exception {
        Game g = start();
        boolean ok;
        try (BufferedReader in = args.length > 0
                ? Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            ok = g.runScript(in);
        }
        g.shutdown();
        System.exit(ok ? 0 : 1);
    }
}
