// Stand-in for the host class net.minecraft.world.item.TooltipFlag (Minecraft/NeoForge are not available here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new Default(false);

    boolean isAdvanced();

    record Default(boolean advanced) implements TooltipFlag {
        @Override public boolean isAdvanced() { return advanced; }
    }
}
