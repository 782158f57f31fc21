// Stand-in for the host class net.minecraft.client.resources.sounds.SoundInstance (Minecraft/NeoForge are not available here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** A sound to be played by the client. */
public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    boolean isRelative();

    double getX();

    double getY();

    double getZ();
}
