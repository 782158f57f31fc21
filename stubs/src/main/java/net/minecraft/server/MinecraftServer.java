// Stand-in for the host class net.minecraft.server.MinecraftServer (Minecraft/NeoForge are not available here).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The server: its rules (PvP) and the levels the host created for it. */
public class MinecraftServer {
    private boolean pvp = true;
    private int tickCount;
    private final List<ServerLevel> levels = new ArrayList<>();

    public MinecraftServer() {}

    public boolean isPvpAllowed() { return pvp; }

    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }

    public int getTickCount() { return tickCount; }

    /** The host calls this once per server tick (after ticking the levels). */
    public void incrementTickCount() { tickCount++; }

    public void addLevel(ServerLevel level) { if (!levels.contains(level)) levels.add(level); }

    public Iterable<ServerLevel> getAllLevels() { return Collections.unmodifiableList(levels); }

    /** Every player in every level of this server. */
    public List<ServerPlayer> getPlayers() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerLevel level : levels) out.addAll(level.players());
        return out;
    }

    public boolean isSameThread() { return true; }
}
