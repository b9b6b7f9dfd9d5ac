/*
 * Exercises spawn safety and its /iwh commands on one flat world, with ordered tests that build on
 * the bases, quiet zones and migration state left by earlier ones. A BeforeEach deletes the
 * spawn-safety settings file and reloads, so a setting changed by command lasts only for one test,
 * while registered bases, combat records and migration persist. Results are read through the first
 * line of the inspect command, which starts with the position and a reason code. Spawns go through
 * boot.spawnNaturally, direct entity adds, and Forge events posted by hand.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * /iwh safety and the spawn gate on a flat world whose regional history (from an earlier version) lists player-built chunks
 * around the origin; the operator stands at x 1000, everything else happens near there.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpawnSafetyTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    static ServerPlayer op;
    /**
     * Tail of an inspect line at a dark position with no recovery pending, appended after the
     * position and reason code.
     */
    static final String DENIED = "; block light=0; recovery=0s. Non-director infected births are separately denied.";

    @BeforeAll @SuppressWarnings("unchecked")
    static void start() throws Exception {
        // Natural spawns are not thinned in the wilderness (the regional director's own rule), so only spawn safety refuses them.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/alvaren-events.json"), "{\"wildernessNaturalMultiplier\": 1}");
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
        // Looked up after boot so the registry already holds the infected type.
        INFECTED = (EntityType<Mob>) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("spore:inf_human"));
        // Sets the flat floor height; the probes stand at y 64.
        level.floor = 63;
        op = boot.login("Warden");
        boot.command(op, "/lwevents protect 1");
        // Loads chunks -3 to 90 on x and -3 to 14 on z, that is blocks -48 to 1455 and -48 to 239.
        // Probes such as 1300 or 1210 fall inside, while x 5000 does not and reads NOT_READY.
        for (int x = -3; x <= 90; x++) for (int z = -3; z <= 14; z++) level.setChunkLoaded(x, z, true);
        // The operator stands at 1000.5, 0.5. NEAR_PLAYER and VISIBLE results are measured from
        // here.
        op.m_6034_(1000.5, 64, 0.5);
        op.m_6853_(true);
    }

    @BeforeEach
    void defaults() throws Exception {
        Files.deleteIfExists(SpawnSafetySettings.path());
        SpawnSafetySettings.reload();
    }

    static List<String> run(String command) { return boot.command(op, command); }
    /**
     * Keeps only the first line of the command output.
     */
    static String inspect(int x, int y, int z) { return run("/iwh safety inspect " + x + " " + y + " " + z).get(0); }
    static EntityType<Mob> INFECTED;
    /**
     * Builds a zombie at the block center, at y 64; it joins the level only when a caller adds it.
     */
    static Zombie zombie(int x, int z) { Zombie m = EntityType.f_20501_.m_20615_(level); m.m_6034_(x + 0.5, 64, z + 0.5); return m; }
    /**
     * Pairs the block change with the placement event a player's placement would fire.
     */
    static void place(BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, op));
    }

    @Test @Order(1)
    void readOutsShowSettingsAndTheReasonAtAPosition() {
        // The status line shows the defaults after the reload, with legacy migration still
        // pending.
        assertEquals(List.of("Spawn safety: on; director-only infected=true; light >= 1; proximity=48; visible=256; combat=32 blocks / 600 seconds;"
                + " bases=0; legacy migration=PENDING (old protections retained); wilderness=1200-2100 seconds after success."), run("/iwh safety status"));
        // x 5000 is outside the loaded chunks, so the reason is NOT_READY and light reads
        // unloaded.
        assertEquals("5000, 64, 0: NOT_READY; block light=unloaded; recovery=0s. Non-director infected births are separately denied.", inspect(5000, 64, 0));
        // With this block at z 84, the spot at z 80 reads block light 11 and is refused with
        // LIGHT.
        level.m_7731_(new BlockPos(1300, 64, 84), Blocks.f_50683_.m_49966_(), 3);
        assertEquals("1300, 64, 80: LIGHT; block light=11; recovery=0s. Non-director infected births are separately denied.", inspect(1300, 64, 80));
        // Both inspects above are counted by reason; timings vary, so only their number format is
        // matched.
        assertTrue(run("/iwh safety stats").get(0).matches("Checks=2; total ms=\\d+\\.\\d{3}; active-tick p95=\\d+\\.\\d{3}ms; counts=\\{inspect:LIGHT=1, inspect:NOT_READY=1}"));
    }

    @Test @Order(2)
    void legacyProtectionEndsOnlyWhenTheMigrationIsConfirmedWithABase() {
        // 8, 8 lies in the legacy-protected chunks near the origin.
        assertEquals("8, 64, 8: LEGACY_BASE" + DENIED, inspect(8, 64, 8));
        // Retiring legacy protection is refused while no base is registered.
        assertEquals(List.of("[error] Register/verify existing bases before retiring legacy protection."), run("/iwh safety migration complete confirm"));
        // A base is registered in two steps: preview, then confirm.
        run("/iwh safety base preview old_home 0 64 0 10 70 10");
        run("/iwh safety base confirm old_home");
        assertEquals(List.of("Legacy protection retired in this dimension; original chunk history retained for rollback."), run("/iwh safety migration complete confirm"));
        // 40, 40 lies outside old_home, and legacy protection is gone, so the spot is ALLOW.
        assertEquals("40, 64, 40: ALLOW" + DENIED, inspect(40, 64, 40));
        assertTrue(run("/iwh safety status").get(0).contains("; bases=1; legacy migration=complete;"));
    }

    @Test @Order(3)
    void naturalInfectedSpawnsComeOnlyFromTheDirectorOrWhereNothingMakesThemUnsafe() {
        // With directorOnly at its default true, a natural infected spawn is refused even in a
        // dark spot far from and unseen by players.
        assertNull(boot.spawnNaturally(INFECTED, level, new BlockPos(1300, 64, 40)), "director-only: no natural infected");
        run("/iwh safety config set directorOnly false");
        assertNotNull(boot.spawnNaturally(INFECTED, level, new BlockPos(1300, 64, 40)), "dark, far from and unseen by players");
        // The camp base is registered here, and test 7 still lists it.
        run("/iwh safety base preview camp 1290 64 -50 1310 70 -40");
        run("/iwh safety base confirm camp");
        level.m_7731_(new BlockPos(1300, 64, 84), Blocks.f_50683_.m_49966_(), 3);
        // Each expected string holds both the probe position, parsed from the text before the
        // colon, and the reason that inspect must begin with. Each natural spawn at these
        // positions is refused.
        for (String expected : List.of("1300, 64, -45: BASE", "1300, 64, 80: LIGHT", "1010, 64, 0: NEAR_PLAYER", "1100, 64, 0: VISIBLE")) {
            String[] xyz = expected.split(":")[0].split(", ");
            BlockPos pos = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            assertNull(boot.spawnNaturally(INFECTED, level, pos), expected);
            assertTrue(inspect(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).startsWith(expected + ";"));
        }
        // The refused spawn at 1010 is counted under the natural/position stage.
        assertTrue(run("/iwh safety stats").get(0).contains("natural/position:NEAR_PLAYER=1"));
        // Spore's infected finalize their own spawn (the Spore hook): next to a player the spawn is cancelled.
        Mob infected = INFECTED.m_20615_(level);
        infected.m_6034_(1010.5, 64, 0.5);
        // origin is called before finalized, matching the order the hook uses. The mob finalized
        // next to the operator then cannot be added.
        SpawnSafety.origin(infected, MobSpawnType.NATURAL);
        SpawnSafety.finalized(infected);
        assertFalse(level.m_7967_(infected));
    }

    @Test @Order(4)
    void mobsLoadedFromDiskOrTravellingAreNeverJudgedAgain() {
        Zombie saved = zombie(1010, 0);
        // A join loaded from disk is not cancelled and tags the mob EXISTING, so it is not judged
        // again.
        EntityJoinLevelEvent join = new EntityJoinLevelEvent(saved, level, true);
        MinecraftForge.EVENT_BUS.post(join);
        assertFalse(join.isCanceled());
        assertTrue(saved.getPersistentData().m_128471_(SpawnSafety.EXISTING));
        Zombie traveller = zombie(1010, 2);
        // A travel event exempts one zombie and markExisting exempts another; both can be added at
        // 1010, where a new zombie cannot.
        MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(traveller, Level.f_46429_));
        Zombie added = zombie(1010, 4);
        SpawnSafety.markExisting(added); // the hook on Entity.onAddedToWorld
        assertTrue(level.m_7967_(traveller));
        assertTrue(level.m_7967_(added));
        assertFalse(level.m_7967_(zombie(1010, 6)), "a new one next to the player");
        // The added zombie drowns: Forge announces the conversion, the drowned joins at its place, then the zombie goes.
        Zombie drowned = EntityType.DROWNED.m_20615_(level);
        drowned.m_6034_(1010.5, 64, 4.5);
        // The Pre conversion event is posted before the drowned is added, so the drowned counts as
        // a converted mob; the zombie is removed only afterwards.
        MinecraftForge.EVENT_BUS.post(new LivingConversionEvent.Pre(added, EntityType.DROWNED));
        assertTrue(level.m_7967_(drowned), "a converted mob is not judged as a new spawn");
        added.m_146870_();
        // Players are not tagged by markExisting.
        SpawnSafety.markExisting(op);
        assertFalse(op.getPersistentData().m_128441_(SpawnSafety.EXISTING));
    }

    @Test @Order(5)
    void fightingInfectedQuietsTheAreaForNewSpawns() {
        Zombie hit = zombie(1200, 30);
        level.m_7967_(hit);
        // Hitting a zombie records combat at its place. 1210 lies 10 blocks away, within 32, so it
        // reads RECENT_COMBAT with the full 600-second recovery.
        hit.m_6469_(op.m_269291_().m_269075_(op), 2);
        assertEquals("1210, 64, 30: RECENT_COMBAT; block light=0; recovery=600s. Non-director infected births are separately denied.", inspect(1210, 64, 30));
        Zombie attacker = zombie(1300, 150);
        // A mob attacking the operator also records combat, at the attacker's own position.
        op.m_6469_(attacker.m_269291_().m_269333_(attacker), 1);
        assertTrue(inspect(1300, 64, 150).startsWith("1300, 64, 150: RECENT_COMBAT;"));
    }

    @Test @Order(6)
    void aQuietZoneExpiresAndIsDroppedWhenItsBucketIsSwept() {
        // combatSeconds 5 is 100 ticks, so after boot.tick(100) the spot falls back to VISIBLE.
        // The zone stays in its chunk's entry until a sweep within the next 6400 ticks drops it.
        run("/iwh safety config set combatSeconds 5");
        Zombie hit = zombie(1200, 120);
        level.m_7967_(hit);
        hit.m_6469_(op.m_269291_().m_269075_(op), 2);
        assertTrue(inspect(1200, 64, 120).endsWith("recovery=5s. Non-director infected births are separately denied."));
        boot.tick(100);
        assertTrue(inspect(1200, 64, 120).startsWith("1200, 64, 120: VISIBLE;"));
        long chunk = SpawnSafetyData.chunk(new BlockPos(1200, 64, 120));
        assertTrue(SpawnSafetyData.get(level).quiet.containsKey(chunk));
        boot.tick(6400);
        assertFalse(SpawnSafetyData.get(level).quiet.containsKey(chunk));
    }

    @Test @Order(7)
    void aBedAWorkstationAndTwentyFourBlocksBecomeABaseUntilOneOfThemGoes() {
        // A bed and a workstation two blocks apart, plus stone placed at z 205. The 23 blocks from
        // x 989 to 1011 are not yet enough; the 24th, at 988, makes an automatic nucleus.
        BlockPos bed = new BlockPos(1000, 64, 200), table = new BlockPos(1002, 64, 200);
        level.m_7731_(table, Blocks.f_50091_.m_49966_(), 3);
        // The workstation is set directly and then right-clicked through an event, rather than
        // placed with place().
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(op, net.minecraft.world.InteractionHand.MAIN_HAND, table));
        place(bed, Blocks.RED_BED.m_49966_());
        for (int x = 989; x <= 1011; x++) place(new BlockPos(x, 64, 205), Blocks.STONE.m_49966_());
        boot.tick(5);
        // Lists only the two manual bases from tests 2 and 3; no nucleus has formed yet.
        assertEquals(List.of("Registered bases: {camp=Box[minX=1290, minY=64, minZ=-50, maxX=1310, maxY=70, maxZ=-40], old_home=Box[minX=0, minY=64, minZ=0, maxX=10, maxY=70, maxZ=10]}; automatic nuclei=0"),
                run("/iwh safety base list"));
        BlockPos last = new BlockPos(988, 64, 205);
        place(last, Blocks.STONE.m_49966_());
        boot.tick(5);
        assertTrue(run("/iwh safety base list").get(0).endsWith("automatic nuclei=1"));
        // 1000, 220 lies 15 blocks past the stone row and reads BASE once the nucleus exists.
        assertTrue(inspect(1000, 64, 220).startsWith("1000, 64, 220: BASE;"));
        // Setting air directly posts no event, so the hook is called by hand.
        level.m_7731_(last, Blocks.AIR.m_49966_(), 3);
        SpawnSafetyBases.changedIfTracked(level, last); // the hook on LevelChunk.setBlockState
        boot.tick(5);
        assertTrue(run("/iwh safety base list").get(0).endsWith("automatic nuclei=0"));
        place(last, Blocks.STONE.m_49966_());
        boot.tick(5);
        assertTrue(run("/iwh safety base list").get(0).endsWith("automatic nuclei=1"));
        // Breaking the bed through the break event and clearing it also dissolves the nucleus.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, bed, Blocks.RED_BED.m_49966_(), op));
        level.m_7731_(bed, Blocks.AIR.m_49966_(), 3);
        boot.tick(5);
        assertTrue(run("/iwh safety base list").get(0).endsWith("automatic nuclei=0"));
        assertFalse(inspect(1000, 64, 220).startsWith("1000, 64, 220: BASE;"));
    }

    @Test @Order(8)
    void aTraceLogsSpawnDecisionsNearThePlayerUpToTwoHundredRecords() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures stderr so the trace lines can be counted; the original stream is restored in
        // finally.
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(List.of("Spawn trace enabled near Warden; maximum 200 log records."), run("/iwh safety trace Warden 10"));
            run("/iwh safety config set directorOnly false");
            boot.spawnNaturally(EntityType.f_20501_, level, new BlockPos(1010, 64, 0));
            String[] lines = log.toString().lines().filter(l -> l.contains("IWH_SPAWN")).toArray(String[]::new);
            // The refused zombie spawn at 1010 logs two records: the position decision with the
            // game time, and an entity summary.
            assertEquals(2, lines.length);
            assertTrue(lines[0].endsWith("IWH_SPAWN " + level.m_46467_() + " natural/position at 1010, 64, 0 -> NEAR_PLAYER"), lines[0]);
            assertTrue(lines[1].matches(".*IWH_SPAWN entity=minecraft:zombie uuid=\\S+ origin=natural stage=position final=.* reason=NEAR_PLAYER"), lines[1]);
            inspect(1600, 64, 0);
            // The inspect at 1600 is beyond 512 blocks and logs nothing. The 250 inspects near the
            // operator add records until the total stops at 200.
            for (int i = 0; i < 250; i++) inspect(1010, 64, 0);
            assertEquals(200, log.toString().lines().filter(l -> l.contains("IWH_SPAWN")).count(), "none beyond 512 blocks, none past the budget");
            // A 1-second trace is over after 21 ticks, so the last inspect logs nothing.
            run("/iwh safety trace Warden 1");
            boot.tick(21);
            inspect(1010, 64, 0);
            assertEquals(200, log.toString().lines().filter(l -> l.contains("IWH_SPAWN")).count(), "the trace ended");
        } finally {
            System.setErr(err);
        }
    }

    @Test @Order(9)
    void settingsAreEditedValidatedSavedAndReloaded() throws Exception {
        // Saving writes the value to the settings file and applies it at once.
        assertEquals(List.of("Saved. Spawn safety settings applied without restart."), run("/iwh safety config set combatSeconds 60"));
        assertTrue(Files.readString(SpawnSafetySettings.path()).contains("\"combatSeconds\": 60"));
        assertTrue(run("/iwh safety status").get(0).contains("; combat=32 blocks / 60 seconds;"));
        // Each bad edit gets its own error and leaves the setting unchanged; a nearDistance of 5
        // is refused as unsafe.
        assertEquals(List.of("[error] Use true or false"), run("/iwh safety config set enabled yes"));
        assertEquals(List.of("[error] Edit dimension list in JSON and reload"), run("/iwh safety config set lightDimensions x"));
        assertEquals(List.of("[error] Unsafe spawn-safety settings"), run("/iwh safety config set nearDistance 5"));
        assertEquals(48, SpawnSafetySettings.get().nearDistance);
        // A file edit takes effect on reload; a file with 5 is rejected and the earlier 64 is
        // kept.
        Files.writeString(SpawnSafetySettings.path(), "{\"nearDistance\": 64}");
        assertEquals(List.of("Spawn safety reloaded."), run("/iwh safety reload"));
        assertEquals(64, SpawnSafetySettings.get().nearDistance);
        Files.writeString(SpawnSafetySettings.path(), "{\"nearDistance\": 5}");
        assertEquals(List.of("[error] Config rejected; previous settings retained."), run("/iwh safety reload"));
        assertEquals(64, SpawnSafetySettings.get().nearDistance);
    }

    @Test @Order(10)
    void operatorsPreviewConfirmAndRemoveManualBases() {
        // Corners given high first are sorted into the min and max of the box.
        assertEquals(List.of("Preview home: Box[minX=1100, minY=60, minZ=100, maxX=1110, maxY=70, maxZ=110] (+ configured margins). Confirm within 2 minutes: /iwh safety base confirm home"),
                run("/iwh safety base preview home 1110 70 110 1100 60 100"));
        // A preview alone gives no protection.
        assertFalse(inspect(1105, 64, 105).contains("BASE"));
        assertEquals(List.of("Base home registered and protected, including while players are offline."), run("/iwh safety base confirm home"));
        // z 84 is 16 blocks north of minZ 100, inside the margin.
        assertTrue(inspect(1105, 64, 84).startsWith("1105, 64, 84: BASE;"), "within the 16-block margin");
        assertEquals(List.of("[error] Base name already exists; choose another name."), run("/iwh safety base preview home 0 0 0 1 1 1"));
        // x from 0 to 300 spans 301 blocks, over the 257 limit.
        assertEquals(List.of("[error] Maximum size: 257 x 129 x 257 blocks."), run("/iwh safety base preview big 0 0 0 300 10 10"));
        assertEquals(List.of("[error] Use a short alphanumeric name."), run("/iwh safety base preview a.b 0 0 0 1 1 1"));
        assertEquals(List.of("[error] No matching unexpired preview."), run("/iwh safety base confirm other"));
        run("/iwh safety base preview late 0 0 0 1 1 1");
        // 2401 ticks is just over the 2400 ticks of two minutes, so the late preview has expired.
        boot.tick(2401);
        assertEquals(List.of("[error] No matching unexpired preview."), run("/iwh safety base confirm late"));
        // Removing needs the confirm word; a second removal finds no base.
        assertEquals(List.of("Removed protection for home. No blocks or player data were deleted."), run("/iwh safety base remove home confirm"));
        assertFalse(inspect(1105, 64, 84).contains("BASE"));
        assertEquals(List.of("[error] Unknown manual base."), run("/iwh safety base remove home confirm"));
    }

    @Test @Order(11)
    void rayWorkIsCappedPerTickAndAnOverrunRefusesTheSpawn() {
        // With 512 ray steps per tick, two VISIBLE checks fit into one tick and the third runs
        // out, giving BUDGET; the next tick refills the budget.
        run("/iwh safety config set rayStepsPerTick 512");
        // Starts a fresh tick so the whole budget is available.
        boot.tick(1);
        assertTrue(inspect(1200, 64, -20).startsWith("1200, 64, -20: VISIBLE;"));
        assertTrue(inspect(1200, 64, -20).startsWith("1200, 64, -20: VISIBLE;"));
        assertTrue(inspect(1200, 64, -20).startsWith("1200, 64, -20: BUDGET;"));
        boot.tick(1);
        assertTrue(inspect(1200, 64, -20).startsWith("1200, 64, -20: VISIBLE;"));
    }
}
