// Stand-in for the host class net.minecraft.world.entity.EntityType (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An entity kind: its factory and size. Every built type is known by its id string
 * (what {@code Builder.build(id)} was given).
 */
public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<Player> PLAYER = Builder.<Player>createNothing(MobCategory.MISC)
            .sized(0.6F, 1.8F).eyeHeight(1.62F).build("minecraft:player");
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.25F).eyeHeight(0.2125F).build("minecraft:item");
    public static final EntityType<Pig> PIG = Builder.<Pig>of(Pig::new, MobCategory.CREATURE)
            .sized(0.9F, 0.9F).build("minecraft:pig");

    static {
        for (EntityType<?> type : new EntityType<?>[] {PLAYER, ITEM, PIG}) {
            ResourceLocation key = ResourceLocation.parse(type.id);
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(key)) BuiltInRegistries.ENTITY_TYPE.register(key, type);
        }
    }

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String id;

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions,
                      String id) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.id = id;
    }

    /** A new entity of this type in the level (not yet added to it); null for types with no factory. */
    @Nullable
    public T create(Level level) { return factory.create(this, level); }

    public EntityDimensions getDimensions() { return dimensions; }

    /** "entity.<namespace>.<path>" from the id. */
    public String getDescriptionId() {
        int colon = id.indexOf(':');
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = colon < 0 ? id : id.substring(colon + 1);
        return "entity." + ns + "." + path.replace('/', '.');
    }

    @Override
    public String toString() { return id; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped and the built type keeps none, unlike Minecraft, where
         * EntityType records its MobCategory and returns it from getCategory.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        /** The stand-in mirrors every entity to the client level each tick, so range and interval are not kept. */
        public Builder<T> clientTrackingRange(int range) { return this; }

        public Builder<T> updateInterval(int interval) { return this; }

        public EntityType<T> build(String id) {
            String key = id.indexOf(':') < 0 ? "minecraft:" + id : id;
            EntityType<T> type = new EntityType<>(factory, dimensions, key);
            synchronized (BY_ID) { BY_ID.put(key, type); }
            return type;
        }
    }
}
