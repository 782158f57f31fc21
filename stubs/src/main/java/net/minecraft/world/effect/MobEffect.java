// Stand-in for the host class net.minecraft.world.effect.MobEffect (Minecraft/NeoForge are not available here).
package net.minecraft.world.effect;

/** A status effect kind (its id). */
public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    @Override public String toString() { return "minecraft:" + name; }
}
