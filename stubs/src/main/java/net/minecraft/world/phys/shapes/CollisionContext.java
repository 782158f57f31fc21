// Stand-in for the host class net.minecraft.world.phys.shapes.CollisionContext (Minecraft/NeoForge are not available here).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** The context with no entity (an {@link EntityCollisionContext} whose entity is null). */
    static CollisionContext empty() { return EntityCollisionContext.EMPTY; }

    static CollisionContext of(Entity entity) { return entity == null ? EntityCollisionContext.EMPTY : new EntityCollisionContext(entity); }
}
