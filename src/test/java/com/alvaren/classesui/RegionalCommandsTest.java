/*
 * Exercises /lwevents on one server whose tests run in a fixed order, so state left by one test is
 * where the next one starts. It covers the event catalog loaded from datapack JSON, the events
 * config file, the read-outs, tuning, enabling and disabling events, pausing, and pool weighting.
 * The catalog is fed either straight through a RegionalCatalog listener or through /lwevents
 * reload, which also rereads config/alvaren-events.json. Tuning goes into a server baseline that
 * EventAuthority reads back, and per-level event state is kept in RegionalHistory and
 * RegionalEventDirector.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prtsnote.airdrop.config.AirdropConfig;
import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import weather2.config.ConfigTornado;

/** /lwevents and the catalog and settings it works on; one server, tests in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RegionalCommandsTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    static ServerPlayer op;
    /**
     * The closing sentence that the tuning and diagnostics output ends with.
     */
    static final String AUTHORITATIVE = "Server configuration is authoritative.";

    @BeforeAll
    static void start() throws Exception {
        // The config is written before the server starts, with graceSeconds at 0 and
        // realTimeEventClock off, so ticking the server is what drives events.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/alvaren-events.json"), "{\"graceSeconds\": 0, \"realTimeEventClock\": false}");
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
        // Sets up Warden and then runs 120 ticks, so the first test starts on a running world.
        op = RegionalWorld.sheltered(boot, "Warden");
        boot.tick(120);
    }

    /**
     * Runs a command as Warden and returns the output lines.
     */
    static List<String> run(String command) { return boot.command(op, command); }

    /**
     * Takes ids and JSON texts in turn; an odd count fails when it reads the missing text.
     */
    static Map<ResourceLocation, JsonElement> json(String... idThenJson) {
        java.util.HashMap<ResourceLocation, JsonElement> map = new java.util.HashMap<>();
        for (int i = 0; i < idThenJson.length; i += 2) map.put(new ResourceLocation(idThenJson[i]), JsonParser.parseString(idThenJson[i + 1]));
        return map;
    }

    @Test @Order(1)
    void theShippedCatalogLoadsAndABadReloadKeepsTheLastGoodOne() {
        var catalog = RegionalCatalog.get();
        assertEquals(23, catalog.definitions().size());
        assertEquals(3, catalog.pools().size());
        assertTrue(catalog.definitions().keySet().containsAll(List.of("alvaren:convoy_cache", "alvaren:raider_cargo", "alvaren:bandit_caravan", "alvaren:military_convoy")));
        RegionalCatalog listener = new RegionalCatalog();
        // Applying a valid set directly replaces the global catalog with just the lull.
        listener.m_5787_(json("alvaren:definitions/lull", "{\"kind\": \"quiet\"}", "alvaren:pools/all", "{\"weights\": {\"alvaren:lull\": 1}}"), null, null);
        assertEquals(List.of("alvaren:lull"), List.copyOf(RegionalCatalog.get().definitions().keySet()));
        // An empty set, an npc event, a pool that names the undefined y, and an infected event
        // with a max of 141 each leave the lull catalog in place, as the next assertion shows.
        listener.m_5787_(Map.of(), null, null);
        listener.m_5787_(json("alvaren:definitions/x", "{\"kind\": \"npc\", \"min\": 2, \"max\": 4}", "alvaren:pools/all", "{\"weights\": {\"alvaren:x\": 1}}"), null, null);
        listener.m_5787_(json("alvaren:definitions/x", "{\"kind\": \"quiet\"}", "alvaren:pools/all", "{\"weights\": {\"alvaren:y\": 1}}"), null, null);
        listener.m_5787_(json("alvaren:definitions/x", "{\"kind\": \"infected\", \"max\": 141}", "alvaren:pools/all", "{\"weights\": {\"alvaren:x\": 1}}"), null, null);
        assertEquals(List.of("alvaren:lull"), List.copyOf(RegionalCatalog.get().definitions().keySet()));
        // reload goes back to the shipped datapack data and restores all 23 definitions.
        run("/lwevents reload");
        assertEquals(23, RegionalCatalog.get().definitions().size());
    }

    @Test @Order(2)
    void aBrokenEventsConfigIsRejectedOnReloadAndThePreviousKept() throws Exception {
        RegionalSettings before = RegionalSettings.get();
        Path file = dir.resolve("config/alvaren-events.json");
        // Unparsable JSON and three bad single values are each rejected.
        for (String broken : List.of("{", "{\"diameterChunks\": 2}", "{\"eventConflicts\": [\"major:boss\"]}", "{\"pressurePauseMs\": 40}")) {
            Files.writeString(file, broken);
            assertEquals(List.of("Config rejected; previous retained. Datapack reload requested; inspect server log for catalog validation."), run("/lwevents reload"));
            // assertSame: a rejected file must not even replace the settings object.
            assertSame(before, RegionalSettings.get());
        }
        // The valid file keeps the start-up grace and clock settings and adds a lifetime of 900.
        Files.writeString(file, "{\"graceSeconds\": 0, \"realTimeEventClock\": false, \"lifetimeSeconds\": 900}");
        assertEquals(List.of("Config reloaded. Datapack reload requested; inspect server log for catalog validation."), run("/lwevents reload"));
        assertEquals(900, RegionalSettings.get().lifetimeSeconds);
    }

    @Test @Order(3)
    void readOutsDescribeRegionsCatalogAndDirector() {
        List<String> regions = run("/lwevents regions");
        assertEquals("Regions=1 resident chunks=289 rebuilding=false", regions.get(0));
        // The anchor coordinates vary from run to run, so only the shape of the line is matched.
        assertTrue(regions.get(1).matches("Anchor \\[-?\\d+, -?\\d+\\] area=289 diameter=24\\.0 occupied=true"), regions.get(1));
        // Timings differ on every run, so the stats line is matched by pattern, with three
        // decimals for each value.
        assertTrue(run("/lwevents stats").get(0).matches("director avg=\\d+\\.\\d{3}ms p95=\\d+\\.\\d{3}ms max=\\d+\\.\\d{3}ms samples=\\d+ pressurePaused=false \\(AI excluded\\)"));
        List<String> list = run("/lwevents list");
        // There is one line per definition, and [x] marks an enabled event.
        assertEquals(23, list.size());
        assertTrue(list.contains("[x] alvaren:infected_horde"));
        List<String> weights = run("/lwevents weights");
        assertEquals("Context=WILDERNESS; base eligible weights (site, cooldown and budget filters apply at admission):", weights.get(0));
        assertTrue(weights.stream().anyMatch(l -> l.startsWith("alvaren:infected_horde = 4.0 / ")));
        assertTrue(weights.stream().noneMatch(l -> l.startsWith("alvaren:bandit_squad")), "no NPC loadouts, so no NPC events");
        assertTrue(run("/lwevents inspect").get(0).endsWith("| interval=600..1080 seconds | ambient frequency=0.7"));
        List<String> diagnostics = run("/lwevents diagnostics");
        assertTrue(diagnostics.get(0).startsWith("Next selected-region check in ~"));
        assertEquals(AUTHORITATIVE, diagnostics.get(diagnostics.size() - 1));
    }

    @Test @Order(4)
    void tuningCommandsChangeTheServerBaseline() {
        assertEquals(List.of("Server baseline contest chance updated. " + AUTHORITATIVE), run("/lwevents contest 0.3"));
        run("/lwevents duration 90");
        assertEquals(List.of("Server baseline weight updated. " + AUTHORITATIVE), run("/lwevents weight alvaren:storm 2.5"));
        // effective returns the baseline now in force, which holds all three values set above.
        EventProfile baseline = EventAuthority.effective(boot.server);
        assertEquals(0.3, baseline.contestedChance);
        assertEquals(90, baseline.durationSeconds);
        assertEquals(Map.of("alvaren:storm", 2.5), baseline.weights);
        assertTrue(run("/lwevents weights").stream().anyMatch(l -> l.startsWith("alvaren:storm = 2.5 / ")));
        assertEquals(List.of("Unknown event."), run("/lwevents weight alvaren:nothing 1"));
        assertEquals(1, run("/lwevents duration 30").stream().filter(l -> l.startsWith("[error] ")).count());
        // A maximum below the minimum is refused before it reaches the baseline.
        assertEquals(List.of("Maximum must not be smaller than minimum."), run("/lwevents frequency 120 60"));
        assertEquals(List.of("Server baseline intervals: 60..120 seconds. " + AUTHORITATIVE), run("/lwevents frequency 60 120"));
        long now = level.m_46467_();
        var cells = RegionalHistory.get(level).cells.values();
        assertFalse(cells.isEmpty());
        // Cells already due are skipped; every later check must fall within 60 to 120 seconds,
        // which is 1200 to 2400 ticks at 20 ticks per second.
        for (var cell : cells) if (cell.next > now) assertTrue(cell.next >= now + 1200 && cell.next <= now + 2400, cell.next - now + "");
        ServerPlayer guest = boot.login("Guest", 0);
        // The guest's attempt errors, and contestedChance stays at 0.3.
        assertTrue(boot.command(guest, "/lwevents contest 0.5").get(0).startsWith("[error] "));
        assertEquals(0.3, EventAuthority.effective(boot.server).contestedChance);
    }

    @Test @Order(5)
    void disablingAnEventRemovesItFromTheChoicesAndStopsItsJob() {
        // Triggering gives the director a running storm job, which is read before storm is
        // disabled.
        assertEquals(List.of("Event accepted; normal placement and budget safeguards remain active."), run("/lwevents trigger alvaren:storm"));
        var state = RegionalEventDirector.state(level);
        var event = state.job.event;
        assertEquals(List.of("Server baseline: alvaren:storm disabled; existing encounters are unchanged. " + AUTHORITATIVE), run("/lwevents disable alvaren:storm"));
        // Disabling clears the running job and drops its event record.
        assertNull(state.job);
        assertFalse(RegionalHistory.get(level).events.containsKey(event.id));
        assertTrue(RegionalHistory.get(level).disabledEvents.contains("alvaren:storm"));
        assertTrue(run("/lwevents list").contains("[ ] alvaren:storm"));
        assertTrue(run("/lwevents weights").stream().noneMatch(l -> l.startsWith("alvaren:storm")));
        // The director's own eligible weights for a nearby position also leave storm out.
        assertFalse(RegionalEventDirector.eligibleWeights(state, state.regions.get(0), op.m_20183_().m_7918_(100, 0, 0), "WILDERNESS").containsKey("alvaren:storm"));
        assertEquals(List.of("Unknown event: alvaren:nothing"), run("/lwevents disable alvaren:nothing"));
        // Re-enabled so the later tests see storm again.
        run("/lwevents enable alvaren:storm");
        assertTrue(run("/lwevents list").contains("[x] alvaren:storm"));
    }

    @Test @Order(6)
    void pauseStopsAdmissionsInEveryLevelAndResumeRestartsThem() {
        // Disables every event except convoy_cache, so the first admission after resume must be
        // that event.
        for (String id : RegionalCatalog.get().definitions().keySet()) if (!id.equals("alvaren:convoy_cache")) RegionalEventDirector.setEvent(boot.server, id, false);
        assertEquals(List.of("New events paused. Ambient populations and existing encounters remain."), run("/lwevents pause"));
        for (ServerLevel l : boot.server.m_129785_()) assertTrue(RegionalHistory.get(l).paused);
        // A 30 second interval is 600 ticks, so the 700 paused ticks below pass a whole interval
        // with no admission.
        run("/lwevents frequency 30 30");
        int events = RegionalHistory.get(level).events.size();
        boot.tick(700);
        assertEquals(events, RegionalHistory.get(level).events.size());
        assertEquals(List.of("Regional events resumed; ambient populations are independent."), run("/lwevents resume"));
        for (ServerLevel l : boot.server.m_129785_()) assertFalse(RegionalHistory.get(l).paused);
        // Waits up to 400 ticks for the first new event, then 2 more ticks so it can be committed.
        for (int i = 0; i < 400 && RegionalHistory.get(level).events.size() == events; i++) boot.tick(1);
        boot.tick(2);
        assertTrue(RegionalHistory.get(level).events.values().stream().anyMatch(e -> e.definition.equals("alvaren:convoy_cache") && e.committed));
    }

    @Test @Order(7)
    void poolsAddUpTheirWeightsWhereDimensionAndContextMatch() {
        // Replaces the catalog directly with five definitions and three pools.
        new RegionalCatalog().m_5787_(json(
                "alvaren:definitions/a", "{\"kind\": \"quiet\"}", "alvaren:definitions/b", "{\"kind\": \"quiet\"}",
                "alvaren:definitions/c", "{\"kind\": \"nether\", \"min\": 1, \"max\": 2, \"entities\": [\"minecraft:zombified_piglin\"]}",
                "alvaren:definitions/d", "{\"kind\": \"infected\", \"entities\": [\"spore:nothing\"]}", "alvaren:definitions/e", "{\"kind\": \"quiet\"}",
                "alvaren:pools/p1", "{\"weights\": {\"alvaren:a\": 1, \"alvaren:b\": 3, \"alvaren:d\": 2, \"alvaren:e\": 0}}",
                "alvaren:pools/p2", "{\"contexts\": [\"CITY\"], \"weights\": {\"alvaren:b\": 2}}",
                "alvaren:pools/p3", "{\"dimensions\": [\"minecraft:the_nether\"], \"weights\": {\"alvaren:c\": 5}}"), null, null);
        // For CITY, p2's 2 is added to b's 3 from p1; neither d nor e appears, and e's weight is
        // 0.
        assertEquals(Map.of("alvaren:a", 1.0, "alvaren:b", 5.0), RegionalCatalog.weights("minecraft:overworld", "CITY"));
        Map<String, Double> wild = RegionalCatalog.weights("minecraft:overworld", "WILDERNESS");
        assertEquals(Map.of("alvaren:a", 1.0, "alvaren:b", 3.0), wild);
        // p3 applies only in the nether dimension and adds c.
        assertEquals(Map.of("alvaren:a", 1.0, "alvaren:b", 3.0, "alvaren:c", 5.0), RegionalCatalog.weights("minecraft:the_nether", "NETHER"));
        // Wild weights total 4. A roll of 0.2 scales to 0.8, inside a's share of 1. A roll of 0.3
        // scales to 1.2 and a roll of 1.0 to 4, both inside b's share.
        assertEquals("alvaren:a", RegionalCatalog.pick(wild, 0.2));
        assertEquals("alvaren:b", RegionalCatalog.pick(wild, 0.3));
        assertEquals("alvaren:b", RegionalCatalog.pick(wild, 1.0));
        // With no weights there is nothing to pick.
        assertNull(RegionalCatalog.pick(Map.of(), 0.5));
        // Restores the shipped catalog.
        run("/lwevents reload");
    }

    @Test
    void airdropAndWeatherConfigsArePinnedWhenTheServerStarts() {
        assertFalse(AirdropConfig.ENABLED.get());
        assertEquals(2, AirdropConfig.MAX_ACTIVE_EVENTS.get());
        assertTrue(ConfigTornado.Storm_NoTornadosOrCyclones);
        assertFalse(ConfigTornado.Storm_Tornado_grabBlocks);
    }
}
