// Stand-in for the host class net.minecraft.server.packs.resources.ResourceManagerReloadListener (Minecraft/NeoForge are not available here).
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
