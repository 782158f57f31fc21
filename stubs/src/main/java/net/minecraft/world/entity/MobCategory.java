// Stand-in for the host class net.minecraft.world.entity.MobCategory (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity;

public enum MobCategory {
    CREATURE,
    MISC
}
