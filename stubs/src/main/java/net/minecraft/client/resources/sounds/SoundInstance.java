// Stand-in for the host class net.minecraft.client.resources.sounds.SoundInstance (Minecraft/NeoForge are not available here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound to be played by the client. */
public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();

    float getPitch();
}
