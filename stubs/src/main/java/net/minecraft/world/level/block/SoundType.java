// Stand-in for the host class net.minecraft.world.level.block.SoundType (Minecraft/NeoForge are not available here).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds a block makes (break, place) with their volume and pitch. */
public class SoundType {
    public static final SoundType WOOD = of("wood", 1.0F, 1.0F);
    public static final SoundType STONE = of("stone", 1.0F, 1.0F);
    public static final SoundType METAL = of("metal", 1.0F, 1.5F);
    public static final SoundType GLASS = of("glass", 1.0F, 1.0F);
    public static final SoundType WOOL = of("wool", 1.0F, 1.0F);
    public static final SoundType SAND = of("sand", 1.0F, 1.0F);
    public static final SoundType SNOW = of("snow", 1.0F, 1.0F);
    public static final SoundType GRASS = of("grass", 1.0F, 1.0F);
    public static final SoundType WET_GRASS = of("wet_grass", 1.0F, 1.0F);
    public static final SoundType MUD = of("mud", 1.0F, 1.0F);
    public static final SoundType AMETHYST = of("amethyst_block", 1.0F, 1.0F);
    public static final SoundType AZALEA_LEAVES = of("azalea_leaves", 1.0F, 1.0F);

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent placeSound;

    /**
     * Holds only break and place sounds; Minecraft's SoundType also carries step, hit and fall
     * sounds, which this stub lacks.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    private static SoundType of(String material, float volume, float pitch) {
        return new SoundType(volume, pitch, sound(material, "break"), sound(material, "place"));
    }

    private static SoundEvent sound(String material, String action) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + material + "." + action));
    }

    public float getVolume() { return volume; }

    public float getPitch() { return pitch; }

    public SoundEvent getBreakSound() { return breakSound; }

    public SoundEvent getPlaceSound() { return placeSound; }
}
