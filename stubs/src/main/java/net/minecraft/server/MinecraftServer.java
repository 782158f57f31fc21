// Stand-in for the host class net.minecraft.server.MinecraftServer (Minecraft/NeoForge are not available here).
package net.minecraft.server;

/** The server: its rules (PvP) and the levels the host created for it. */
public class MinecraftServer {
    private boolean pvp = true;

    public MinecraftServer() {}

    public boolean isPvpAllowed() { return pvp; }
}
