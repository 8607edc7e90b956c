package com.pridarex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Launcher;

/**
 * Starts the mod once for all tests, as the stand-in host does, with its config in a fresh folder.
 */
final class TestGame {
    private TestGame() {
    }

    static Launcher start() {
        try {
            return Launcher.get() != null ? Launcher.get() : Launcher.start(Files.createTempDirectory("pridarex-config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Path configFile() {
        return start().configFile();
    }
}
