// Stand-in for the host class net.minecraft.world.effect.MobEffect (Minecraft/NeoForge are not available here).
package net.minecraft.world.effect;

/** A status effect kind (its id, colour and whether it helps). */
public class MobEffect {
    private final String name;
    private final int color;
    private final boolean beneficial;

    public MobEffect(String name, int color, boolean beneficial) {
        this.name = name;
        this.color = color;
        this.beneficial = beneficial;
    }

    @Override public String toString() { return "minecraft:" + name; }
}
