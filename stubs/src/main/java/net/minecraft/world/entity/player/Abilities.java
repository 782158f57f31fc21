// Stand-in for the host class net.minecraft.world.entity.player.Abilities (Minecraft/NeoForge are not available here).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean mayfly;
    /** Creative: blocks and items are not used up, blocks break instantly. */
    public boolean instabuild;
}
