package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionalDirectorTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/alvaren-events.json"), "{\"graceSeconds\": 0, \"realTimeEventClock\": false}");
        Files.writeString(dir.resolve("config/tacznpc_loadouts.json"), "{\"lw_bandit\": {}, \"lw_military\": {}}");
        boot = TestMod.start(dir);
    }

    /** Walls the player in stone, so nothing around is in sight. */
    static void bunker(ServerLevel level, ServerPlayer p) {
        var at = p.m_20183_();
        for (int x = -1; x <= 1; x++) for (int y = 0; y <= 2; y++) for (int z = -1; z <= 1; z++)
            if (x != 0 || z != 0 || y == 2) level.m_7731_(at.m_7918_(x, y, z), net.minecraft.world.level.block.Blocks.STONE.m_49966_(), 3);
    }

    @Test
    void tickingAdmitsAnEventInThePlayersRegionAndSpawnsItsGroup() {
        ServerPlayer p = boot.login("Scout");
        for (String id : RegionalCatalog.get().definitions().keySet())
            if (!id.equals("alvaren:infected_horde")) boot.command(p, "/lwevents disable " + id);
        ServerLevel level = boot.server.m_129783_();
        bunker(level, p);
        for (int i = 0; i < 2000 && RegionalHistory.get(level).events.isEmpty(); i++) boot.tick(1);
        boot.tick(100);
        var events = RegionalHistory.get(level).events.values();
        assertEquals(1, events.size(), RegionalEventDirector.state(level).status);
        var event = events.iterator().next();
        long mobs = 0;
        for (Entity e : level.m_8583_()) if (e instanceof Mob m && event.id.equals(m.getPersistentData().m_128403_("iwh_regional_event") ? m.getPersistentData().m_128342_("iwh_regional_event") : null)) mobs++;
        System.out.println(RegionalEventDirector.state(level).status + " " + event.requested + " " + event.spawned + " " + mobs + " " + RegionalEventDirector.state(level).rejected);
        assertTrue(event.committed);
        assertEquals(event.spawned, mobs);
    }
}
