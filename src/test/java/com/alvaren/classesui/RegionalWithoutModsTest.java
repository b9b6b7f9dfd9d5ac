/*
 * Boots a server with Boot.MODS cleared and checks that the director offers only events whose mods
 * are present and aborts a cache it cannot build. Both tests share one boot, and each logs in its
 * own sheltered player.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import weather2.config.ConfigTornado;

/** The director in a pack without the optional mods (no Superb Warfare crate, Airdrop, Weather2 or TaCZ NPCs). */
class RegionalWithoutModsTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() {
        // Cleared before TestMod.start so the server boots with no optional mods listed.
        Boot.MODS.clear();
        boot = TestMod.start(dir);
    }

    @Test
    void eventsNeedingAbsentModsAreNotOfferedAndTheirConfigsAreLeftAlone() {
        ServerPlayer p = RegionalWorld.sheltered(boot, "Hermit");
        boot.tick(120);
        List<String> weights = boot.command(p, "/lwevents weights");
        // The trailing space in each absent check stops a longer id from matching as a prefix.
        assertTrue(weights.stream().anyMatch(l -> l.startsWith("alvaren:convoy_cache = ")));
        for (String absent : List.of("alvaren:storm", "alvaren:supply_drop", "alvaren:bandit_squad"))
            assertTrue(weights.stream().noneMatch(l -> l.startsWith(absent + " ")), absent);
        // Weather2's tornado settings keep these values, so the director left its config alone.
        assertFalse(ConfigTornado.Storm_NoTornadosOrCyclones);
        assertTrue(ConfigTornado.Storm_Tornado_grabBlocks);
    }

    @Test
    void aCacheWithoutTheSupplyCrateIsAborted() {
        ServerPlayer p = RegionalWorld.sheltered(boot, "Looter");
        boot.tick(120);
        ServerLevel level = p.m_284548_();
        var state = RegionalEventDirector.state(level);
        // Snapshot of the failure counter, compared after the abort.
        long failed = state.failed;
        assertEquals(List.of("Event accepted; normal placement and budget safeguards remain active."), boot.command(p, "/lwevents trigger alvaren:convoy_cache"));
        // The center is read before ticking because the job is cleared once it aborts.
        var center = state.job.event.center;
        boot.tick(2);
        assertNull(state.job);
        assertEquals(failed + 1, state.failed);
        assertTrue(RegionalHistory.get(level).events.values().stream().noneMatch(e -> e.definition.equals("alvaren:convoy_cache")));
        // Nothing is placed: the center and the spots three blocks east and west all stay air.
        assertTrue(level.m_8055_(center).m_60795_());
        assertTrue(level.m_8055_(center.m_7918_(-3, 0, 0)).m_60795_() && level.m_8055_(center.m_7918_(3, 0, 0)).m_60795_(), "no decorations without the crate");
    }
}
