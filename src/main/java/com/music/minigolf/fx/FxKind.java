/*
 * Names the visual effect kinds sent in effect packets; byId maps an ordinal back to its constant.
 */
package com.music.minigolf.fx;

public enum FxKind {
    SHOT,
    SHOT_POWER,
    PERFECT_SHOT,
    BOUNCE,
    WALL_HIT,
    HOLE_IN_ONE,
    RESULT_GREAT,
    RESULT_PAR,
    RESULT_BAD,
    BUMPER,
    BOOSTER,
    JUMP_PAD,
    TELEPORT_IN,
    TELEPORT_OUT,
    BALL_PLACE,
    CANNON_LOAD,
    CANNON_FIRE,
    FORCE_FIELD,
    SPLASH,
    LAVA,
    MUD,
    BLACK_HOLE_IN,
    BLACK_HOLE_OUT,
    WHACK,
    RESPAWN,
    LOOP,
    PIPE;

    private static final FxKind[] VALUES = FxKind.values();

    public static FxKind byId(int id) {
        // Negative or too-large ids fall back to SHOT, e.g. byId(-1), instead of throwing.
        return id >= 0 && id < VALUES.length ? VALUES[id] : SHOT;
    }
}
