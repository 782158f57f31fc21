// Stand-in for the host class net.minecraft.client.renderer.Sheets (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer;

import net.minecraft.world.inventory.InventoryMenu;

/** Render types bound to the block atlas. */
public final class Sheets {
    private Sheets() {
    }

    public static RenderType cutoutBlockSheet() {
        return RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
    }

    public static RenderType translucentCullBlockSheet() {
        return RenderType.itemEntityTranslucentCull(InventoryMenu.BLOCK_ATLAS);
    }
}
