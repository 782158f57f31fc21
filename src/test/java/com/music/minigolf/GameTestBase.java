package com.music.minigolf;

import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;

import standin.Game;

/** Loads the mod once through the example's loader; every test then plays on a fresh world with the default config. */
public abstract class GameTestBase {
    protected static final Game game = Game.start(Paths.get("target", "test-config"));

    @BeforeEach
    void freshWorld() {
        game.echo = null;
        game.resetConfig();
        game.newWorld();
    }
}
