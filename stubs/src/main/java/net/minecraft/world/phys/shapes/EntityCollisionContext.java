// Stand-in for the host class net.minecraft.world.phys.shapes.EntityCollisionContext (Minecraft/NeoForge are not available here).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final EntityCollisionContext EMPTY = new EntityCollisionContext(null);

    @Nullable private final Entity entity;

    public EntityCollisionContext(@Nullable Entity entity) { this.entity = entity; }

    @Nullable public Entity getEntity() { return entity; }
}
