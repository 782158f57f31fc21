// Stand-in for the host class net.minecraft.world.phys.shapes.BooleanOp (Minecraft/NeoForge are not available here).
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    BooleanOp OR = (a, b) -> a || b;

    boolean apply(boolean first, boolean second);
}
