// Stand-in for the host class net.minecraft.client.renderer.LevelRenderer (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;

/** Only the light lookup the block-entity renderers use. */
public class LevelRenderer {
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        if (level == null) return LightTexture.FULL_BRIGHT;
        return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
    }
}
