/*
 * Stand-in for Fabric Loader's FabricLoader: here only the config folder, <gameDir>/config, where
 * the game folder comes from the system property standin.gameDir (default target/standin-game).
 */
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The config folder, created if missing. */
    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("standin.gameDir", "target/standin-game"))
                .toAbsolutePath().normalize().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
