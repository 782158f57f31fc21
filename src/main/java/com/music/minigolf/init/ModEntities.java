/*
 * Declares the golf ball entity type under the "minigolf" namespace through a deferred register,
 * so the type is built only when the register's registration event runs.
 */
package com.music.minigolf.init;

import com.music.minigolf.entity.GolfBallEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    /**
     * Entries added here stay as suppliers until that event, so GOLF_BALL cannot be resolved
     * before then.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = 
            DeferredRegister.create(Registries.ENTITY_TYPE, "minigolf");

    /**
     * Hitbox is a quarter block each way; clients track it within 10 chunks and receive updates
     * every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GolfBallEntity>> GOLF_BALL =
            ENTITY_TYPES.register("golf_ball",
                    () -> EntityType.Builder.<GolfBallEntity>of(GolfBallEntity::new, MobCategory.MISC)
                            .sized(0.25f, 0.25f)
                            .clientTrackingRange(10)
                            .updateInterval(1)
                            .build(ResourceLocation.fromNamespaceAndPath("minigolf", "golf_ball").toString()));
}
