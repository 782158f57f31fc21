// Stand-in for the host class net.minecraft.client.sounds.SoundManager (Minecraft/NeoForge are not available here).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays client sounds; here each play is recorded in order (nothing is heard). */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    public List<SoundInstance> played() {
        return Collections.unmodifiableList(played);
    }
}
