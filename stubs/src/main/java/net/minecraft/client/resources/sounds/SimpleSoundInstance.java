// Stand-in for the host class net.minecraft.client.resources.sounds.SimpleSoundInstance (Minecraft/NeoForge are not available here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A one-shot sound; the mod plays only UI sounds (relative to the listener). */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final float volume, pitch;
    private final boolean relative;

    /**
     * Only the location, source, volume, pitch and relative flag are kept here; the game's
     * instance also holds a random source, looping, delay, attenuation and a position.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
                               boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.relative = relative;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation(), SoundSource.MASTER, volume, pitch, true);
    }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }

    @Override
    public String toString() {
        return location + " (" + source + ", volume " + volume + ", pitch " + pitch + (relative ? ", ui" : "") + ")";
    }
}
