// Stand-in for the host class net.neoforged.api.distmarker.Dist (Minecraft/NeoForge are not available here).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
