// Stand-in for the host class net.minecraft.world.level.BlockAndTintGetter (Minecraft/NeoForge are not available here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    /** Light level 0-15 of the given layer at the position. */
    int getBrightness(LightLayer layer, BlockPos pos);
}
