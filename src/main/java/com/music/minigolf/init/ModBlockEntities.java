/*
 * Registers the mod's block entity types in a deferred register under the minigolf namespace,
 * tying each entity constructor to the blocks allowed to host it. Each type is built inside a
 * supplier, so the ModBlocks holders it reads are resolved only when the registry event runs,
 * after the blocks exist. Several entries share one entity class but get their own type by reading
 * their own holder back inside the factory lambda. That lookup works only because the lambda runs
 * when an entity is created, never during class initialisation.
 */
package com.music.minigolf.init;

import com.music.minigolf.block.arcade.AnimatedBlockEntity;
import com.music.minigolf.block.arcade.CannonBlockEntity;
import com.music.minigolf.block.arcade.TeleporterBlockEntity;
import com.music.minigolf.block.entity.GolfHoleBlockEntity;
import com.music.minigolf.block.entity.GolfTeeBlockEntity;
import com.music.minigolf.block.obstacle.ObstacleBlockEntity;
import com.music.minigolf.block.obstacle.TrackBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    /**
     * Nothing here is registered until this register is attached to the mod event bus; until then
     * the holders below cannot be resolved.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "minigolf");

    /**
     * Constructor references fit where the entity class takes only a position and state and fixes
     * its own type; build(null) attaches no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GolfHoleBlockEntity>> GOLF_HOLE =
            BLOCK_ENTITIES.register("golf_hole", () -> BlockEntityType.Builder.of(
                    GolfHoleBlockEntity::new, ModBlocks.GOLF_HOLE.get()).build(null));

    /**
     * Only the GOLF_TEE block is listed as valid for this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GolfTeeBlockEntity>> GOLF_TEE =
            BLOCK_ENTITIES.register("golf_tee", () -> BlockEntityType.Builder.of(
                    GolfTeeBlockEntity::new, ModBlocks.GOLF_TEE.get()).build(null));

    // ---- Obstacle block entities ----

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnimatedBlockEntity>> BUMPER =
            BLOCK_ENTITIES.register("bumper", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new AnimatedBlockEntity(ModBlockEntities.BUMPER.get(), pos, st),
                    ModBlocks.BUMPER.get(), ModBlocks.BIG_BUMPER.get()).build(null));

    // Jump, super jump and launch pads share one block entity type.
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnimatedBlockEntity>> JUMP_PAD =
            BLOCK_ENTITIES.register("jump_pad", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new AnimatedBlockEntity(ModBlockEntities.JUMP_PAD.get(), pos, st),
                    ModBlocks.JUMP_PAD.get(), ModBlocks.SUPER_JUMP_PAD.get(), ModBlocks.LAUNCH_PAD.get()).build(null));

    /**
     * Teleporter and cannon use their own entity classes, each valid in exactly one block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeleporterBlockEntity>> TELEPORTER =
            BLOCK_ENTITIES.register("teleporter", () -> BlockEntityType.Builder.of(
                    TeleporterBlockEntity::new,
                    ModBlocks.TELEPORTER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CannonBlockEntity>> CANNON =
            BLOCK_ENTITIES.register("cannon", () -> BlockEntityType.Builder.of(
                    CannonBlockEntity::new,
                    ModBlocks.CANNON.get()).build(null));

    /**
     * Windmill, gate, sweeper, turntable and black hole all construct ObstacleBlockEntity, yet
     * each passes its own holder's type, so entities from different obstacle blocks carry distinct
     * types and can be told apart by type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ObstacleBlockEntity>> WINDMILL =
            BLOCK_ENTITIES.register("windmill", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new ObstacleBlockEntity(ModBlockEntities.WINDMILL.get(), pos, st),
                    ModBlocks.WINDMILL.get()).build(null));

    /**
     * Same pattern as WINDMILL: the holder read inside the lambda must be this entry's own, or
     * gate entities would carry the wrong type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ObstacleBlockEntity>> GATE =
            BLOCK_ENTITIES.register("gate", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new ObstacleBlockEntity(ModBlockEntities.GATE.get(), pos, st),
                    ModBlocks.GATE.get()).build(null));

    /**
     * Copying an entry means changing the name, the self-reference and the block together; the
     * three must match.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ObstacleBlockEntity>> SWEEPER =
            BLOCK_ENTITIES.register("sweeper", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new ObstacleBlockEntity(ModBlockEntities.SWEEPER.get(), pos, st),
                    ModBlocks.SWEEPER.get()).build(null));

    /**
     * Turntable follows the same per-block type pattern.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ObstacleBlockEntity>> TURNTABLE =
            BLOCK_ENTITIES.register("turntable", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new ObstacleBlockEntity(ModBlockEntities.TURNTABLE.get(), pos, st),
                    ModBlocks.TURNTABLE.get()).build(null));

    /**
     * Black hole shares the obstacle class but, like the others, is valid only in its single
     * listed block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ObstacleBlockEntity>> BLACK_HOLE =
            BLOCK_ENTITIES.register("black_hole", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new ObstacleBlockEntity(ModBlockEntities.BLACK_HOLE.get(), pos, st),
                    ModBlocks.BLACK_HOLE.get()).build(null));

    // ---- Banked turns ----

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnimatedBlockEntity>> BANKED_TURN =
            BLOCK_ENTITIES.register("banked_turn", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new AnimatedBlockEntity(ModBlockEntities.BANKED_TURN.get(), pos, st),
                    ModBlocks.BANKED_TURN.get()).build(null));

    // All track pieces share one block entity type, registered under "loop".
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrackBlockEntity>> TRACK =
            BLOCK_ENTITIES.register("loop", () -> BlockEntityType.Builder.of(
                    (pos, st) -> new TrackBlockEntity(ModBlockEntities.TRACK.get(), pos, st),
                    ModBlocks.LOOP.get(), ModBlocks.RISING_CURVE.get(), ModBlocks.SPIRAL.get(),
                    ModBlocks.JUMP_RAMP.get(), ModBlocks.HALF_PIPE.get(),
                    ModBlocks.COASTER.get(), ModBlocks.SLIDE.get(), ModBlocks.FUNNEL.get(),
                    ModBlocks.RANDOM_SWITCH.get(), ModBlocks.RANDOM_SWITCH_3.get(),
                    ModBlocks.ELEVATOR.get(), ModBlocks.BUCKET_WHEEL.get()).build(null));
}
