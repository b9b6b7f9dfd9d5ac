// Stand-in for FML's FMLPaths (Forge is the host; not served by any registry): points into the host's game directory.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config"), MODSDIR("mods");

    private static Path root = Path.of("run");
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** Set by the host before the mod is constructed. */
    public static void setGameDir(Path dir) { root = dir.toAbsolutePath().normalize(); }

    public Path get() {
        Path p = relative.isEmpty() ? root : root.resolve(relative);
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
