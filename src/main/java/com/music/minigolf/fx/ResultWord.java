/*
 * Lists the result words, maps an ordinal back to one through byId with PAR as fallback, and names
 * a stroke count against par, sorting it as great or bad.
 */
package com.music.minigolf.fx;

public enum ResultWord {
    HOLE_IN_ONE,
    ALBATROSS,
    EAGLE,
    BIRDIE,
    PAR,
    BOGEY,
    DOUBLE_BOGEY,
    OUCH,
    PERFECT,
    BONK,
    FORE,
    SPLASH,
    HOT,
    SPLOT,
    BURP,
    WHACK,
    LOOP,
    JUMP;

    private static final ResultWord[] VALUES = ResultWord.values();

    public static ResultWord byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : PAR;
    }

    // Classic golf names for strokes relative to par.
    public static ResultWord forScore(int strokes, int par) {
        // Checked before par, so 1 stroke on par 3 gives HOLE_IN_ONE rather than EAGLE.
        if (strokes <= 1) {
            return HOLE_IN_ONE;
        }
        int diff = strokes - par;
        // Three or more under par, e.g. 2 strokes on par 5.
        if (diff <= -3) {
            return ALBATROSS;
        }
        if (diff == -2) {
            return EAGLE;
        }
        if (diff == -1) {
            return BIRDIE;
        }
        if (diff == 0) {
            return PAR;
        }
        if (diff == 1) {
            return BOGEY;
        }
        if (diff == 2) {
            return DOUBLE_BOGEY;
        }
        // Three or more over par, e.g. 7 strokes on par 4.
        return OUCH;
    }

    public boolean isGreat() {
        return this == ALBATROSS || this == EAGLE || this == BIRDIE;
    }

    public boolean isBad() {
        return this == BOGEY || this == DOUBLE_BOGEY || this == OUCH;
    }
}
