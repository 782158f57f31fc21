// Stand-in for the host class net.minecraft.world.entity.animal.Pig (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A plain mob: no AI, 10 health, moved only by its motion (gravity, pushes, blocks). */
public class Pig extends LivingEntity {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    public float getMaxHealth() { return 10.0F; }

    @Override
    public boolean isPickable() { return !isRemoved(); }
}
