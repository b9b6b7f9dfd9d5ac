/*
 * Starts one server without the spore mod, with regional events off, an empty factions file and
 * the run folder's encounters config. It then checks two outcomes: a zombie spawned from a spawn
 * egg is left as it is, and a new player's first squad roll uses the default timer.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pack without Spore, with the regional director off and an empty factions file. */
class EncountersWithoutSporeTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() throws Exception {
        // Removed before TestMod.start, so the server starts without this mod.
        Boot.MODS.remove("spore");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/alvaren-events.json"), "{\"enabled\": false}");
        // Zero bytes, so the factions config has nothing to parse.
        Files.writeString(dir.resolve("config/alvaren-factions.json"), "");
        Files.copy(Path.of("../run/config/alvaren-encounters.json"), dir.resolve("config/alvaren-encounters.json"));
        boot = TestMod.start(dir);
    }

    @Test
    void aZombieFromASpawnEggStaysAZombieWithoutSpore() {
        ServerPlayer p = RegionalWorld.sheltered(boot, "Breeder");
        Mob zombie = EntityType.f_20501_.m_20615_(p.m_9236_());
        zombie.m_7678_(20.5, 64, 20.5, 0, 0);
        SpawnSafety.origin(zombie, MobSpawnType.SPAWN_EGG);
        assertTrue(p.m_9236_().m_7967_(zombie));
        boot.tick(1);
        assertTrue(zombie.m_6084_());
        // Every Mob in the level is counted, so exactly one means the zombie was neither swapped
        // nor joined by another mob.
        assertEquals(1, p.m_284548_().entities().stream().filter(e -> e instanceof Mob).count(), "and no pig in its place");
    }

    @Test
    void anEmptyFactionsFileMeansTheDefaultSquadTimer() {
        ServerPlayer p = RegionalWorld.sheltered(boot, "Loner");
        boot.tick(200);
        long next = p.getPersistentData().m_128454_(FactionEncounters.NEXT) - p.m_9236_().m_46467_();
        // The gap from now to NEXT must lie in 180 * 20 = 3600 to 300 * 20 = 6000 ticks, which is
        // 180 to 300 seconds at 20 ticks each.
        assertTrue(next >= 180 * 20 && next <= 300 * 20, "first squad roll in " + next + " ticks");
    }
}
