// Stand-in for the host class net.minecraft.world.level.Level (Minecraft/NeoForge are not available here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import standin.HostHooks;

/**
 * One world (dimension) on one side. Holds the blocks (air where nothing is stored), the block
 * entities and their tickers, the entities, the game time and the random source. {@link #tick()}
 * advances one game tick. Server-side effects are reported through {@link HostHooks}.
 */
public abstract class Level implements LevelAccessor, BlockAndTintGetter, AutoCloseable {
    /** The setBlock flags the mod passes: notify neighbours (1) and send to clients (2). */
    public static final int UPDATE_ALL = 3;
    public static final int MAX_UPDATE_DEPTH = 512;

    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");

    public final boolean isClientSide;
    /** Seed it with {@code random.setSeed(n)} for repeatable runs. */
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, TickingBlockEntity> tickers = new LinkedHashMap<>();
    private final Set<BlockPos> changedBlockEntities = new LinkedHashSet<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Set<BlockPos> lightSources = new LinkedHashSet<>();
    private long gameTime;
    private long dayTime;
    private HolderLookup.Provider registries = HolderLookup.Provider.BUILT_IN;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
                ResourceLocation.withDefaultNamespace(name));
    }

    // ---------------------------------------------------------------- basics

    @Override
    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public HolderLookup.Provider registryAccess() { return registries; }

    @Nullable
    public MinecraftServer getServer() { return null; }

    @Override
    public int getMinBuildHeight() { return -64; }

    @Override
    public int getMaxBuildHeight() { return 320; }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && pos.getX() >= -30000000 && pos.getZ() >= -30000000
                && pos.getX() < 30000000 && pos.getZ() < 30000000;
    }

    // ---------------------------------------------------------------- time

    @Override
    public long getGameTime() { return gameTime; }

    public void setGameTime(long time) { this.gameTime = time; }

    /** Advances the clocks by one tick. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    /**
     * One game tick: the clocks, every entity's tick() (then removal of discarded entities), then the
     * block-entity tickers.
     */
    public void tick() {
        tickTime();
        tickEntities();
        tickBlockEntities();
    }

    // ---------------------------------------------------------------- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** All stored (non-air) states, keyed by position (read-only view). */
    public Map<BlockPos, BlockState> getBlockStates() {
        return Collections.unmodifiableMap(blocks);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /**
     * Stores the state and runs the callbacks: the old block's onRemove (server; also when only the
     * state changes), block-entity removal/creation, the new block's onPlace (server), the
     * neighbours' updateShape, and HostHooks.blockChanged. False when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (state.getLightEmission() > 0) lightSources.add(pos); else lightSources.remove(pos);
        boolean sameBlock = old.is(state.getBlock());

        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
        } else if (!sameBlock && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (getBlockState(pos) != state) {
            return true; // onRemove replaced this position again; that call did the rest
        }
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (!sameBlock || !state.hasBlockEntity())) {
            removeBlockEntity(pos);
            be = null;
        }
        if (state.hasBlockEntity()) {
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) addBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, false);
        }
        HostHooks.get().blockChanged(this, pos, old, state);
        if (recursionLeft > 0) {
            updateNeighbourShapes(pos, state, flags, recursionLeft - 1);
        }
        return true;
    }

    /** Each of the six neighbours gets updateShape(direction towards pos, ...); changed results are stored. */
    protected void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction d : Direction.values()) {
            BlockPos np = pos.relative(d);
            BlockState neighbour = getBlockState(np);
            if (neighbour.isAir()) continue;
            BlockState updated = neighbour.updateShape(d.getOpposite(), state, this, np, pos);
            if (updated != neighbour) {
                if (updated.isAir()) {
                    destroyBlock(np, true, null, recursionLeft);
                } else {
                    setBlock(np, updated, flags, recursionLeft);
                }
            }
        }
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        return destroyBlock(pos, dropBlock, entity, MAX_UPDATE_DEPTH);
    }

    /** Breaks the block: break sound, drops (when asked, server side), then air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        playBreakEffect(pos, state);
        if (dropBlock) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, entity, ItemStack.EMPTY);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL, recursionLeft);
    }

    /**
     * A player breaking a block, as the host's break action does: playerWillDestroy, removal, then
     * (not in creative) the block's drops through playerDestroy.
     */
    public boolean playerDestroyBlock(Player player, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity be = getBlockEntity(pos);
        BlockState broken = state.getBlock().playerWillDestroy(this, pos, state, player);
        boolean removed = removeBlock(pos, false);
        if (removed && !player.isCreative() && !isClientSide) {
            broken.getBlock().playerDestroy(this, player, pos, broken, be, player.getMainHandItem().copy());
        }
        return removed;
    }

    /** The break sound of the state at pos (what the host's break effect plays). */
    public void playBreakEffect(BlockPos pos, BlockState state) {
        SoundType sound = state.getSoundType();
        playSound(null, pos, sound.getBreakSound(), SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F,
                sound.getPitch() * 0.8F);
    }

    // ---------------------------------------------------------------- block entities

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Collection<BlockEntity> getBlockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    private void addBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        be.setLevel(this);
        be.setBlockState(getBlockState(pos));
        be.clearRemoved();
        blockEntities.put(pos, be);
        be.onLoad();
        updateTicker(be);
    }

    /** Takes the block entity out: its ticker stops and setRemoved() is called. */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        changedBlockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Called by BlockEntity.setChanged(). */
    public void blockEntityChanged(BlockPos pos) {
        if (blockEntities.containsKey(pos)) changedBlockEntities.add(pos);
    }

    /**
     * Loads a block with its saved block-entity data without running any block callbacks (as when
     * a chunk is loaded): the state is stored, the block entity created, loaded from the tag, onLoad.
     */
    public void loadBlock(BlockPos pos, BlockState state, @Nullable CompoundTag blockEntityTag) {
        pos = pos.immutable();
        removeBlockEntity(pos);
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (state.getLightEmission() > 0) lightSources.add(pos); else lightSources.remove(pos);
        if (state.hasBlockEntity()) {
            BlockEntity be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                if (blockEntityTag != null) be.loadWithComponents(blockEntityTag, registries);
                blockEntities.put(pos, be);
                be.onLoad();
                updateTicker(be);
            }
        }
    }

    /** Unloads everything (block entities get setRemoved(), entities leave). */
    public void clearAll() {
        for (BlockPos pos : new ArrayList<>(blockEntities.keySet())) removeBlockEntity(pos);
        blocks.clear();
        lightSources.clear();
        for (Entity e : new ArrayList<>(entities.values())) removeEntity(e);
    }

    private void updateTicker(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        BlockState state = getBlockState(pos);
        BlockEntityTicker<BlockEntity> ticker = tickerFor(state, be);
        if (ticker == null) tickers.remove(pos);
        else tickers.put(pos, new TickingBlockEntity(be, ticker));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends BlockEntity> BlockEntityTicker<BlockEntity> tickerFor(BlockState state, T be) {
        BlockEntityTicker<T> t = state.getTicker(this, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        return (BlockEntityTicker<BlockEntity>) t;
    }

    private record TickingBlockEntity(BlockEntity be, BlockEntityTicker<BlockEntity> ticker) {}

    /** Runs the ticker of every ticking block entity (those whose block returned one for this side). */
    public void tickBlockEntities() {
        for (TickingBlockEntity t : new ArrayList<>(tickers.values())) {
            BlockEntity be = t.be();
            if (be.isRemoved() || blockEntities.get(be.getBlockPos()) != be) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!state.hasBlockEntity()) continue;
            t.ticker().tick(this, be.getBlockPos(), state, be);
        }
    }

    /** Server: the block entity's update tag should reach the clients (HostHooks.blockEntityUpdated). */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (isClientSide) return; // the client only redraws
        BlockEntity be = getBlockEntity(pos);
        if (be != null) HostHooks.get().blockEntityUpdated(this, pos, be);
    }

    /**
     * A block event: when the block is still at pos, its triggerEvent runs (BaseEntityBlock passes it
     * to the block entity); on the server a true result sends it to the clients (HostHooks.blockEvent).
     */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        if (!state.is(block)) return;
        boolean send = state.triggerEvent(this, pos, id, param);
        if (send && !isClientSide) HostHooks.get().blockEvent(this, pos, block, id, param);
    }

    // ---------------------------------------------------------------- light (for the client's renderers)

    /** Block light: the brightest emitter less its taxicab distance; sky light: 15 unless an opaque full block is above. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            int best = 0;
            for (BlockPos src : lightSources) {
                int d = Math.abs(src.getX() - pos.getX()) + Math.abs(src.getY() - pos.getY()) + Math.abs(src.getZ() - pos.getZ());
                best = Math.max(best, getBlockState(src).getLightEmission() - d);
            }
            return Math.max(0, Math.min(15, best));
        }
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()
                    && e.getValue().canOcclude() && e.getValue().isSuffocating(this, p)) {
                return 0;
            }
        }
        return 15;
    }

    // ---------------------------------------------------------------- sounds

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        HostHooks.get().sound(this, except, x, y, z, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    // ---------------------------------------------------------------- entities

    /** Adds the entity (its level set to this one); false if an entity with its id is already here. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        HostHooks.get().entityAdded(this, entity);
        return true;
    }

    /** Takes the entity out of the level (Entity.discard/remove call this). */
    public void removeEntity(Entity entity) {
        Entity present = entities.get(entity.getId());
        if (present == entity) {
            entities.remove(entity.getId());
            HostHooks.get().entityRemoved(this, entity);
        }
    }

    @Nullable
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    /** Every entity in the level, in the order they were added. */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        return getEntitiesOfClass(cls, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (cls.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = cls.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /**
     * Ticks every entity once (players too), then drops the discarded ones. Block contact callbacks
     * (entityInside/stepOn) come from the entities' own movement.
     */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved() || entities.get(e.getId()) != e) continue;
            e.tick();
        }
        entities.values().removeIf(e -> {
            if (!e.isRemoved()) return false;
            HostHooks.get().entityRemoved(this, e);
            return true;
        });
    }

    @Override
    public void close() {
        clearAll();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + (isClientSide ? ", client" : ", server") + "]";
    }
}
