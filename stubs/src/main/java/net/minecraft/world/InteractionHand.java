// Stand-in for the host class net.minecraft.world.InteractionHand (Minecraft/NeoForge are not available here).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
