// Stand-in for the host class net.minecraft.world.level.block.Block (Minecraft/NeoForge are not available here).
package net.minecraft.world.level.block;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

    static {
        Blocks.bootstrap(); // minecraft:air is registered before any other block
    }

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    @Nullable private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        // Built here, so subclass constructors can use stateDefinition right after super(properties).
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** Pixel coordinates (0-16) to a shape in block units. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        if (state.getBlock() != this) throw new IllegalArgumentException("State " + state + " is not a state of " + this);
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    /** The state to place, or null to cancel the placement. */
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** Called before a player's break removes the block; returns the state that is being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // In this stub nothing happens before the break; Minecraft also spawns the break
        // particles, angers nearby piglins for guarded blocks and sends a block-destroy game
        // event.
        return state;
    }

    /** After a player broke the block (not in creative): drops its items. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state,
                              @Nullable BlockEntity blockEntity, ItemStack tool) {
        // Unlike Minecraft, which also awards the block-mined statistic and adds food exhaustion
        // before dropping items, this stub only drops the items.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(this); // empty when the block has no item
    }

    public SoundType getSoundType(BlockState state) {
        return soundType;
    }

    /** The block's item (the BlockItem made for it), or the air item when it has none. */
    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** What breaking the state drops: the items named by the entries of its loot table; no table, no drop. */
    public static List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity be,
                                           @Nullable Entity breaker, ItemStack tool) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Reads the table straight from the classpath and adds one stack of one item for each
        // entry, ignoring the level, position, block entity, breaker and tool; Minecraft instead
        // rolls the table through its loot system, applying rolls, conditions and count functions.
        URL table = Block.class.getClassLoader().getResource("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (table == null) return List.of();
        List<ItemStack> drops = new ArrayList<>();
        try (Reader in = new InputStreamReader(table.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement pool : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("pools"))
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries"))
                    drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getAsJsonObject().get("name").getAsString()))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity be,
                                     @Nullable Entity breaker, ItemStack tool) {
        if (level.isClientSide()) return;
        for (ItemStack stack : getDrops(state, level, pos, be, breaker, tool)) {
            popResource(level, pos, stack);
        }
    }

    /** Spawns the stack as an item entity around the block's centre (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, this stub does not check the block-drops game rule, so drops spawn
        // even when that rule is off.
        if (level.isClientSide() || stack.isEmpty()) return;
        double half = 0.25 / 2.0; // item entity height is 0.25
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5 - half;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            java.util.Optional<net.minecraft.resources.ResourceKey<Block>> key = BuiltInRegistries.BLOCK.getResourceKey(this);
            if (key.isEmpty()) return "block.unregistered." + getClass().getSimpleName();
            ResourceLocation id = key.get().location();
            descriptionId = "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getResourceKey(this).map(k -> k.location().toString())
                .orElse(getClass().getSimpleName()) + "}";
    }
}
