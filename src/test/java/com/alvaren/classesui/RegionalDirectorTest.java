/*
 * Drives the regional event director end to end on one booted server, with zero grace and a
 * tick-driven event clock set in its config. The first test ticks until the director admits an
 * infected horde and stores it in the static horde field. Later tests reuse that event to probe
 * the population budget, membership on join and death, the busy guard, pressure pausing and
 * expiry, so their Order values must be kept. Helpers log in sheltered players, collect an event's
 * members by their persistent tag, and trigger events by command, then diff the history to find
 * the new one. Tests change RegionalSettings values and director statics, and set them back before
 * they end.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import host.StandInMods;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import weather2.ServerTickHandler;
import weather2.weathersystem.storm.StormObject;

/** The director on one server: the tests run in order and build on the first event. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RegionalDirectorTest {
    /**
     * Server root for this class; the config files are written under it before the server boots.
     */
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    /**
     * Set only by test 1 and read by every later test, so those tests hit a null pointer when run
     * on their own.
     */
    static RegionalHistory.Event horde;

    @BeforeAll
    static void start() throws Exception {
        // Both config files are written before TestMod.start so the booted server finds them
        // already in place.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/alvaren-events.json"), "{\"graceSeconds\": 0, \"realTimeEventClock\": false}");
        Files.writeString(dir.resolve("config/tacznpc_loadouts.json"), "{\"lw_bandit\": {}, \"lw_military\": {}}");
        boot = TestMod.start(dir);
        // The level that all tests query for history, entities and director state.
        level = boot.server.m_129783_();
    }

    /**
     * Every player comes from RegionalWorld.sheltered, which walls them in stone at spawn.
     */
    static ServerPlayer player(String name) { return RegionalWorld.sheltered(boot, name); }

    static List<Mob> members(RegionalHistory.Event event) {
        java.util.ArrayList<Mob> out = new java.util.ArrayList<>();
        // Scans every entity in the level and keeps a mob only if it passes the same check that
        // test 7 applies to removed mobs and its persistent data, read under EVENT_KEY, equals the
        // event's id.
        for (Entity e : level.m_8583_()) if (e instanceof Mob m && m.m_6084_() && m.getPersistentData().m_128403_(RegionalEventDirector.EVENT_KEY)
                && m.getPersistentData().m_128342_(RegionalEventDirector.EVENT_KEY).equals(event.id)) out.add(m);
        return out;
    }

    /**
     * Snapshots the event ids, runs the trigger command and ticks twice so the queued job can run.
     * It then returns the first event whose id was not in the snapshot; orElseThrow fails the test
     * if the command added none.
     */
    static RegionalHistory.Event trigger(ServerPlayer p, String id) {
        var before = List.copyOf(RegionalHistory.get(level).events.keySet());
        // The exact acceptance line is asserted, so a refused trigger fails here rather than in
        // the id diff below.
        assertEquals(List.of("Event accepted; normal placement and budget safeguards remain active."), boot.command(p, "/lwevents trigger " + id));
        boot.tick(2);
        return RegionalHistory.get(level).events.values().stream().filter(e -> !before.contains(e.id)).findFirst().orElseThrow();
    }

    /**
     * Disables every catalog definition except the infected horde, so the first admitted event can
     * only be a horde. It then ticks up to 2000 ticks until history holds an event, and 40 more
     * for its group to spawn.
     */
    @Test @Order(1)
    void tickingAdmitsAnEventInThePlayersRegionAndSpawnsItsGroup() {
        ServerPlayer p = player("Scout");
        for (String id : RegionalCatalog.get().definitions().keySet())
            if (!id.equals("alvaren:infected_horde")) RegionalEventDirector.setEvent(boot.server, id, false);
        for (int i = 0; i < 2000 && RegionalHistory.get(level).events.isEmpty(); i++) boot.tick(1);
        boot.tick(40);
        horde = RegionalHistory.get(level).events.values().iterator().next();
        assertEquals("alvaren:infected_horde", horde.definition);
        assertTrue(horde.committed);
        assertEquals("WILDERNESS", horde.context);
        // The admitted event's region has to cover the player's position, so it was placed in the
        // player's region.
        assertTrue(horde.region.contains(p.m_146902_().m_45588_()));
        List<Mob> mobs = members(horde);
        // At least three mobs must exist and the found count must equal spawned exactly; on
        // failure the message shows found against requested.
        assertTrue(mobs.size() >= 3 && mobs.size() == horde.spawned, mobs.size() + " of " + horde.requested);
        for (Mob m : mobs) {
            // Each member's registry namespace must be one of the three names in the pattern.
            assertTrue(BuiltInRegistries.f_256780_.m_7981_(m.m_6095_()).m_135827_().matches("spore|mutantmonsters|rottencreatures"));
            assertTrue(m.m_19880_().contains("alvaren_horde"));
            // horizontal is compared with 40 * 40, a squared distance of 1600, so each member
            // stands at least 40 blocks from the player.
            assertTrue(RegionalPlacement.horizontal(m.m_20183_(), p.m_20183_()) >= 40 * 40);
        }
        // Re-enables all definitions, not only those turned off above, so later triggers can use
        // any event.
        for (String id : RegionalCatalog.get().definitions().keySet()) RegionalEventDirector.setEvent(boot.server, id, true);
    }

    @Test @Order(2)
    void aGroupNeedsSeparationAndRoomInTheNearbyBudget() {
        var state = RegionalEventDirector.state(level);
        BlockPos near = horde.center.m_7918_(20, 0, 0), apart = horde.center.m_7918_(150, 0, 0);
        // At 20 blocks from the horde's center, not even one more mob fits.
        assertFalse(RegionalEventDirector.population(state, near, false).fits(false, 1));
        // The budget becomes the horde's spawned count plus 3. At 150 blocks the horde's own
        // members still count against it, so if spawned is 5 the budget is 8, 5 are used, and 3
        // fit but 4 do not.
        RegionalSettings.get().infectedNearbyBudget = horde.spawned + 3;
        var budget = RegionalEventDirector.population(state, apart, false);
        assertTrue(budget.fits(false, 3));
        assertFalse(budget.fits(false, 4));
        // The first argument true lets 4 fit where false does not, and a request of 0 fits.
        assertTrue(budget.fits(true, 4));
        assertTrue(budget.fits(false, 0));
        // Puts back 160, the value the later tests run with.
        RegionalSettings.get().infectedNearbyBudget = 160;
    }

    @Test @Order(3)
    void diskLoadedMembersOfExpiredEventsAreRefusedAndDeathsLeaveTheGroup() {
        Mob first = members(horde).get(0);
        // A fresh infected entity tagged with the horde's id is posted as a join loaded from disk.
        // post returns false because nothing cancels it, and the mob is added to living.
        Mob stray = (Mob) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("spore:inf_human")).m_20615_(level);
        stray.getPersistentData().m_128362_(RegionalEventDirector.EVENT_KEY, horde.id);
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(stray, level, true)));
        assertTrue(horde.living.contains(stray.m_20148_()));
        long expires = horde.expires;
        // With expiry one tick in the past, a second tagged join loaded from disk is cancelled and
        // stays out of living.
        horde.expires = level.m_46467_() - 1;
        Mob late = (Mob) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("spore:inf_human")).m_20615_(level);
        late.getPersistentData().m_128362_(RegionalEventDirector.EVENT_KEY, horde.id);
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(late, level, true)));
        assertFalse(horde.living.contains(late.m_20148_()));
        // Restores the expiry so the horde stays active for tests 6 and 7.
        horde.expires = expires;
        // Living holds spawned + 1 after the stray joined. The first member's death leaves
        // spawned, and the stray's death leaves spawned - 1, so both deaths leave the group.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(first, first.m_269291_().m_269264_()));
        // Removes the dead member so members() no longer lists it in later tests.
        first.m_142687_(Entity.RemovalReason.KILLED);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(stray, first.m_269291_().m_269264_()));
        assertFalse(horde.living.contains(first.m_20148_()));
        assertEquals(horde.spawned - 1, horde.living.size());
    }

    @Test @Order(4)
    void triggerPlacesALootCrateNearTheCaller() {
        ServerPlayer p = player("Quartermaster");
        RegionalHistory.Event cache = trigger(p, "alvaren:convoy_cache");
        // A convoy cache is committed and has its cache claimed by the time trigger returns.
        assertTrue(cache.committed && cache.cacheClaimed);
        assertTrue(RegionalPlacement.horizontal(cache.center, p.m_20183_()) >= 40 * 40);
        // The block entity at the event center is the crate. Its seed is the low 64 bits of the
        // event UUID, and its persistent data carries the event id.
        var crate = (StandInMods.Crate) level.m_7702_(cache.center);
        assertEquals(new ResourceLocation("chests/simple_dungeon"), crate.lootTable);
        assertEquals(cache.id.getLeastSignificantBits(), crate.seed);
        assertEquals(cache.id, crate.getPersistentData().m_128342_("iwh_regional_event"));
        // The convoy's iron bars stand three blocks east and west of its crate.
        for (int dx : new int[]{-3, 3}) assertEquals("minecraft:iron_bars", BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(cache.center.m_7918_(dx, 0, 0)).m_60734_()).toString());
        // With a job running, a further trigger is refused with the busy message.
        assertEquals(List.of("Director is busy; try again."), busy(p));
    }

    /**
     * Installs a Job built from the horde and an empty Definition, sends a trigger, and clears the
     * job in finally so the director is not left blocked for later tests.
     */
    private static List<String> busy(ServerPlayer p) {
        RegionalEventDirector.state(level).job = new RegionalEventDirector.Job(horde, new RegionalCatalog.Definition());
        try { return boot.command(p, "/lwevents trigger alvaren:storm"); } finally { RegionalEventDirector.state(level).job = null; }
    }

    @Test @Order(5)
    void aStormLastsTheScenarioDurationThenDies() {
        ServerPlayer p = player("Forecaster");
        // Sets the scenario duration to 60 seconds, which is 1200 ticks.
        boot.command(p, "/lwevents duration 60");
        RegionalHistory.Event event = trigger(p, "alvaren:hailstorm");
        // The storm is found by its spawner id: the prefix iwh: followed by the event UUID.
        StormObject storm = (StormObject) ServerTickHandler.getWeatherManagerFor(level.m_46472_()).getStormObjects().stream()
                .filter(s -> ("iwh:" + event.id).equals(((StormObject) s).spawnerUUID)).findFirst().orElseThrow();
        assertEquals(3, storm.levelCurIntensityStage);
        // The storm's x sits at the block center of the event's x.
        assertEquals(event.center.m_123341_() + 0.5, storm.pos.f_82479_);
        // 1102 ticks after the trigger, short of 1200, the storm is alive; after 140 more ticks,
        // 1242 in total, it is dead.
        boot.tick(1100);
        assertFalse(storm.isDead);
        boot.tick(140);
        assertTrue(storm.isDead);
    }

    @Test @Order(6)
    void slowTicksPausePopulationAndAbortMobJobs() {
        // Allows a single second of pressure to be enough to pause.
        RegionalSettings.get().pressurePauseSeconds = 1;
        boolean[] slow = {true};
        // Sleeps 90 ms at the start of each server tick while slow[0] is true. The array lets the
        // lambda see the later switch-off.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, e -> { if (slow[0] && e.phase == TickEvent.Phase.START) sleep(90); });
        var state = RegionalEventDirector.state(level);
        // Ticks up to 40 times, stopping once the director reports a pause.
        for (int i = 0; i < 40 && !RegionalEventDirector.pressurePaused; i++) boot.tick(1);
        assertTrue(RegionalEventDirector.pressurePaused);
        // While paused, a bandit squad of 4 is refused with the pause reason, but a convoy cache
        // asking for 0 mobs gets null and is not refused.
        assertEquals("performance: population paused", RegionalEventDirector.conflict(state, state.regions.get(0), horde.center.m_7918_(150, 0, 0), RegionalCatalog.get().definitions().get("alvaren:bandit_squad"), 4, false));
        assertNull(RegionalEventDirector.conflict(state, state.regions.get(0), horde.center.m_7918_(150, 0, 0), RegionalCatalog.get().definitions().get("alvaren:convoy_cache"), 0, false));
        // A pending NPC event is put into history and installed as the running job. One tick must
        // abort it: the job is cleared, the reason is counted once in rejected, and the event is
        // removed.
        RegionalHistory.Event pending = new RegionalHistory.Event();
        pending.id = java.util.UUID.randomUUID(); pending.kind = "npc"; pending.definition = "alvaren:bandit_squad"; pending.requested = 4; pending.center = horde.center; pending.context = "WILDERNESS";
        RegionalHistory.get(level).events.put(pending.id, pending);
        state.job = new RegionalEventDirector.Job(pending, RegionalCatalog.get().definitions().get("alvaren:bandit_squad"));
        boot.tick(1);
        assertNull(state.job);
        assertEquals(1L, state.rejected.get("performance: population paused"));
        assertFalse(RegionalHistory.get(level).events.containsKey(pending.id));
        // Switches off the sleep and resets the setting and director statics so the pause does not
        // carry into later tests.
        slow[0] = false;
        RegionalSettings.get().pressurePauseSeconds = 10;
        RegionalEventDirector.pressurePaused = false;
        RegionalEventDirector.hotSince = 0;
    }

    /**
     * Rethrows an interrupt unchecked because the tick listener lambda cannot throw a checked
     * exception.
     */
    private static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IllegalStateException(e); } }

    @Test @Order(7)
    void anExpiredEventIsKeptWhilePlayersAreNearThenRemovedWithItsMobs() {
        List<Mob> mobs = members(horde);
        // The member scan still agrees with living after test 3's joins and deaths.
        assertEquals(horde.living.size(), mobs.size());
        // Expired now, but the sheltered players stand beside the horde, so it is kept for 100
        // ticks. Moving every player 400 blocks east lets the next pass remove the event and all
        // its mobs.
        horde.expires = level.m_46467_();
        boot.tick(100);
        assertTrue(RegionalHistory.get(level).events.containsKey(horde.id));
        for (ServerPlayer p : level.m_6907_()) p.m_6034_(horde.center.m_123341_() + 400, p.m_20186_(), horde.center.m_123343_());
        boot.tick(100);
        assertFalse(RegionalHistory.get(level).events.containsKey(horde.id));
        assertTrue(mobs.stream().noneMatch(Entity::m_6084_));
    }

    @Test @Order(8)
    void anExpiredEventWhoseLastMemberIsRefusedOnReloadEndsOnTheNextPass() {
        ServerPlayer p = player("Warden");
        // Lets 100 ticks pass before the trigger.
        boot.tick(100);
        // Lifetime 5 seconds applies only to this trigger and is set back to 3600 before any
        // further tick.
        RegionalSettings.get().lifetimeSeconds = 5;
        RegionalHistory.Event event = trigger(p, "alvaren:infected_horde");
        RegionalSettings.get().lifetimeSeconds = 3_600;
        boot.tick(20);
        // Its members are saved with their chunk; the event expires with a player beside it.
        List<Mob> mobs = members(event);
        assertFalse(mobs.isEmpty());
        // Removing members with the unloaded-to-chunk reason; after 100 ticks the event has
        // expired but is kept because the Warden is near it.
        for (Mob m : mobs) m.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        boot.tick(100);
        assertTrue(RegionalHistory.get(level).events.containsKey(event.id));
        // Each reload join is cancelled because the event has expired, so no member comes back and
        // the next pass ends the event.
        for (Mob m : mobs) assertTrue(MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(m, level, true)));
        boot.tick(100);
        assertFalse(RegionalHistory.get(level).events.containsKey(event.id));
    }
}
