// Stand-in for the host class net.minecraft.world.item.UseAnim (Minecraft/NeoForge are not available here).
package net.minecraft.world.item;

public enum UseAnim {
    NONE
}
