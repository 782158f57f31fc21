// Stand-in for the host class net.minecraft.world.phys.shapes.BooleanOp (Minecraft/NeoForge are not available here).
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    BooleanOp FALSE = (a, b) -> false;
    BooleanOp ONLY_SECOND = (a, b) -> b && !a;
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;
    BooleanOp NOT_SAME = (a, b) -> a != b;
    BooleanOp AND = (a, b) -> a && b;
    BooleanOp FIRST = (a, b) -> a;
    BooleanOp SECOND = (a, b) -> b;
    BooleanOp OR = (a, b) -> a || b;

    boolean apply(boolean first, boolean second);
}
