// Stand-in for the host class net.minecraft.world.entity.EquipmentSlot (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND
}
