// Stand-in for the host class net.minecraft.client.multiplayer.ClientLevel (Minecraft/NeoForge are not available here).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of a level (what the server sent), which the frame renders. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    /** Every entity in the level that is not removed, in the order they were added. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved()) out.add(e);
        }
        return out;
    }
}
