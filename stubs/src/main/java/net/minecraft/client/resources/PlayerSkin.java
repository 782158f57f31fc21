// Stand-in for the host class net.minecraft.client.resources.PlayerSkin (Minecraft/NeoForge are not available here).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

/** A player's skin texture and arm model. */
public record PlayerSkin(ResourceLocation texture, Model model) {
    public enum Model {
        WIDE
    }
}
