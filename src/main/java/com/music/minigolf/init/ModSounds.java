/*
 * Declares the mod's sound events through a NeoForge deferred register bound to the "minigolf"
 * namespace. Each public holder field calls the private register helper with a name. The helper
 * queues a supplier that builds a variable-range SoundEvent with the id minigolf:<name>. The
 * events are only created when the register fires, so the holders can be read as static fields at
 * any time but resolve to a SoundEvent only after registration.
 */
package com.music.minigolf.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Must stay declared above every holder field. Static fields initialise in textual order, so
     * moving it lower would leave it null when the field initialisers call register.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "minigolf");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // The same name forms both the registry key and the event id, so club_hit becomes
        // minigolf:club_hit. A variable-range event has no fixed hearing distance; it scales with
        // the volume the sound is played at.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("minigolf", name)));
    }

    public static final DeferredHolder<SoundEvent, SoundEvent> CLUB_HIT = register("club_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLUB_HIT_POWER = register("club_hit_power");
    /**
     * Played on every club smash with volume 0.4 + charge × 0.6 and pitch 0.8 + charge × 0.4, so a
     * charge of 1 plays at volume 1.0 and pitch 1.2.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CLUB_SWING = register("club_swing");
    public static final DeferredHolder<SoundEvent, SoundEvent> PERFECT = register("perfect");
    public static final DeferredHolder<SoundEvent, SoundEvent> PERFECT_READY = register("perfect_ready");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOUNCE = register("bounce");
    public static final DeferredHolder<SoundEvent, SoundEvent> WALL_HIT = register("wall_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOLE_DROP = register("hole_drop");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESULT_HOLE_IN_ONE = register("result_hole_in_one");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESULT_GREAT = register("result_great");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESULT_PAR = register("result_par");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESULT_BOGEY = register("result_bogey");
    public static final DeferredHolder<SoundEvent, SoundEvent> BUMPER = register("bumper");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOSTER = register("booster");
    public static final DeferredHolder<SoundEvent, SoundEvent> JUMP_PAD = register("jump_pad");
    public static final DeferredHolder<SoundEvent, SoundEvent> TELEPORT_IN = register("teleport_in");
    public static final DeferredHolder<SoundEvent, SoundEvent> TELEPORT_OUT = register("teleport_out");
    public static final DeferredHolder<SoundEvent, SoundEvent> CONFETTI_POP = register("confetti_pop");
    public static final DeferredHolder<SoundEvent, SoundEvent> BALL_PLACE = register("ball_place");
    public static final DeferredHolder<SoundEvent, SoundEvent> CONFIG_CLICK = register("config_click");
    public static final DeferredHolder<SoundEvent, SoundEvent> CANNON_LOAD = register("cannon_load");
    public static final DeferredHolder<SoundEvent, SoundEvent> CANNON_FIRE = register("cannon_fire");
    /**
     * Played on each target of a smash below the launch threshold, with pitch randomised between
     * 0.9 and 1.1.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BONK = register("bonk");
    /**
     * Played on each launched target, louder and higher with more charge: a charge of 0.5 gives
     * volume 0.9 and pitch 1.0.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PLAYER_LAUNCH = register("player_launch");

    public static final DeferredHolder<SoundEvent, SoundEvent> SPLASH = register("splash");
    public static final DeferredHolder<SoundEvent, SoundEvent> SIZZLE = register("sizzle");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPLOT = register("splot");
    public static final DeferredHolder<SoundEvent, SoundEvent> SUCK = register("suck");
    public static final DeferredHolder<SoundEvent, SoundEvent> BURP = register("burp");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHACK = register("whack");
    public static final DeferredHolder<SoundEvent, SoundEvent> THUD = register("thud");
    public static final DeferredHolder<SoundEvent, SoundEvent> PIPE_IN = register("pipe_in");
    public static final DeferredHolder<SoundEvent, SoundEvent> PIPE_OUT = register("pipe_out");
    public static final DeferredHolder<SoundEvent, SoundEvent> LOOP = register("loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESPAWN = register("respawn");
}
