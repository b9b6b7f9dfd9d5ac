package com.alvaren.classesui;

import host.Boot;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import net.minecraft.server.level.ServerPlayer;

/** Boots the mod with the stand-in host and starts its server. */
public final class TestMod {
    private TestMod() {}

    public static Boot start(Path dir) {
        // The game's config directory holds the class kit catalog, as the example's run/config does.
        try {
            Files.createDirectories(dir.resolve("config"));
            // The catalog is copied from the run folder relative to the working directory;
            // REPLACE_EXISTING lets an already used directory be booted again.
            Files.copy(Path.of("../run/config/alvaren-class-kits.json"), dir.resolve("config/alvaren-class-kits.json"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Rethrown unchecked so @BeforeAll methods can call start without a throws clause.
            throw new UncheckedIOException(e);
        }
        Boot boot = Boot.load(dir);
        boot.startServer();
        return boot;
    }

    /** A player of a class (the lw_class score the class-selection datapack keeps) logs in without op rights. */
    public static ServerPlayer login(Boot boot, String name, int role) {
        var board = boot.server.m_129896_();
        // The lw_class score is set before login, so the class is already in place when the player
        // joins.
        board.m_83471_(name, board.m_83477_("lw_class")).m_83402_(role);
        return boot.login(name, 0);
    }

    /** Runs a mixin's handler as the woven hook would (instance handlers on a subclass of the mixin). */
    public static Object hook(Object mixin, String name, Object... args) throws Exception {
        // Starts at the runtime class and walks up, because anonymous subclasses declare none of
        // the mixin's handlers. The first method with a matching name wins, so overloads are not
        // told apart.
        for (Class<?> c = mixin.getClass(); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods()) if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(mixin, args);
            }
        throw new NoSuchMethodException(name);
    }
}
