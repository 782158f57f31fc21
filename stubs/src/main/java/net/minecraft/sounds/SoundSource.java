// Stand-in for the host class net.minecraft.sounds.SoundSource (Minecraft/NeoForge are not available here).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, NEUTRAL
}
