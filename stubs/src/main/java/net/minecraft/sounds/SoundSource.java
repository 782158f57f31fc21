// Stand-in for the host class net.minecraft.sounds.SoundSource (Minecraft/NeoForge are not available here).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"), MUSIC("music"), RECORDS("record"), WEATHER("weather"), BLOCKS("block"), HOSTILE("hostile"),
    NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient"), VOICE("voice");

    private final String name;
    SoundSource(String name) { this.name = name; }
}
