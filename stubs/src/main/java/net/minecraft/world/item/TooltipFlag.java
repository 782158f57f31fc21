// Stand-in for the host class net.minecraft.world.item.TooltipFlag (Minecraft/NeoForge are not available here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new Default(false, false);
    TooltipFlag ADVANCED = new Default(true, false);

    boolean isAdvanced();

    boolean isCreative();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override public boolean isAdvanced() { return advanced; }

        @Override public boolean isCreative() { return creative; }

        public Default asCreative() { return new Default(advanced, true); }
    }
}
