// Stand-in for the host class net.minecraft.world.level.LightLayer (Minecraft/NeoForge are not available here).
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
