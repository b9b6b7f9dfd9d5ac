/*
 * Clears the pmmo entry from the mod list, then expects loading to fail with an
 * IllegalStateException caused by a NoSuchElementException.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Path;
import java.util.NoSuchElementException;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartWithoutPmmoTest {
    @TempDir Path dir;

    @Test
    void theModRefusesToStartWithoutPmmo() {
        // This must run before Boot.load.
        ModList.get().set("pmmo", null);
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> Boot.load(dir));
        assertInstanceOf(NoSuchElementException.class, e.getCause());
    }
}
