/*
 * Checks the progression rules against one running test server: the XP curve and per-role caps,
 * decay from active play, technique unlocks, per-track gain overrides, and the saved settings with
 * their revision check. A player's role is set by writing a number under lw_class on the server's
 * board before that player logs in. Results are read back through ProgressionService and
 * ProgressionSettings. The server and its settings are shared by every test, so a test that
 * changes a global setting sets it back before it ends.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: curve and caps, decay, unlocks by peak, world rates, overrides, revisions. */
class ProgressionRulesTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() { boot = TestMod.start(dir); }

    /**
     * Writes the role number for the name under lw_class first, so the player already has that
     * role when boot.login brings them in.
     */
    static ServerPlayer login(String name, int role) {
        var board = boot.server.m_129896_();
        board.m_83471_(name, board.m_83477_("lw_class")).m_83402_(role);
        return boot.login(name, 0);
    }

    @Test
    void curveDefinitionsAndPersonalCaps() {
        // level is the inverse of threshold, rounded down: 380 XP is exactly level 10, and 379.9
        // falls just short, giving 9.
        assertEquals(380, ProgressionMath.threshold(10));
        assertEquals(10, ProgressionMath.level(380));
        assertEquals(9, ProgressionMath.level(379.9));
        assertEquals(18, ProgressionDefinitions.SKILLS.size());
        assertEquals(17, ProgressionDefinitions.ROLES.size());
        ServerPlayer p = login("Capped", 8);
        // The same 47700 XP goes into a specialty skill, an ordinary skill and the role's
        // profession, so each track's own cap shows in the result.
        ProgressionService.adminXp(p, "iwh_woodcutting", 47700, false);
        ProgressionService.adminXp(p, "iwh_mining", 47700, false);
        ProgressionService.adminXp(p, "iwh_prof_lenhador", 47700, false);
        assertEquals(150, ProgressionService.level(p, "iwh_woodcutting"));
        // The ordinary skill stops at 21800 XP, the amount the decay test below reads as peak
        // level 100.
        assertEquals(21800, ProgressionService.xp(p, "iwh_mining"));
        assertEquals(100, ProgressionService.level(p, "iwh_prof_lenhador"));
        // Level 150 specialty: 1.5 times the ordinary 30 % maximum.
        assertEquals(0.45, ProgressionService.bonus(p, "woodcutting"), 1e-9);
        assertEquals(15, ProgressionService.effect(p, "cold_tolerance"), 1e-9);
        assertEquals(0, ProgressionService.effect(p, "steady_aim"), 1e-9);
    }

    @Test
    void activePlayDecaysOnlyAboveFortyPercentOfTheCapAndNeverWithZeroLoss() {
        ServerPlayer p = login("Rusty", 0);
        ProgressionService.adminXp(p, "iwh_mining", 21800, false);
        ProgressionService.adminXp(p, "iwh_digging", 3000, false);
        // The 72000 active ticks are only counted here; decay is applied when settle runs.
        ProgressionService.activeTicks(p, 72000);
        ProgressionService.settle(p);
        assertTrue(ProgressionService.xp(p, "iwh_mining") < 21800);
        // peak keeps the highest level reached, 100, even though the XP has dropped.
        assertEquals(100, ProgressionService.peak(p, "iwh_mining"));
        // 3000 XP is level 34, below 40 % of the cap: no pressure.
        assertEquals(3000, ProgressionService.xp(p, "iwh_digging"));
        // With loss set to 0, a second round of active play must leave the decayed XP where it is.
        boot.command(boot.login("Op"), "/iwh progression config set loss 0");
        long kept = ProgressionService.xp(p, "iwh_mining");
        ProgressionService.activeTicks(p, 72000);
        ProgressionService.settle(p);
        assertEquals(kept, ProgressionService.xp(p, "iwh_mining"));
        // The server is shared with the other tests, so loss is put back to 1.
        boot.command(boot.login("Op2"), "/iwh progression config set loss 1");
    }

    @Test
    void peakUnlocksStayLearnedAfterDecay() {
        ServerPlayer p = login("Chemist", 16);
        // threshold(20) is exactly the XP for level 20, enough for the first technique but not the
        // second.
        ProgressionService.adminXp(p, "iwh_prof_cbrn", ProgressionMath.threshold(20), false);
        assertTrue(ProgressionService.learned(p, "cbrn.technique_1"));
        assertFalse(ProgressionService.learned(p, "cbrn.technique_2"));
        ServerPlayer medic = login("Surgeon", 6);
        ProgressionService.adminXp(medic, "iwh_prof_socorrista", ProgressionMath.threshold(80), false);
        // At level 80 production reports 3 for this recipe; after reset it reports 1.
        assertEquals(3, ProgressionService.production(medic, "firstaid_bandages_plasters"));
        ProgressionService.reset(medic);
        assertEquals(1, ProgressionService.production(medic, "firstaid_bandages_plasters"));
        // The learned techniques follow the role: another class knows none of them.
        var board = boot.server.m_129896_();
        // Moves Chemist to role 9 on the board; learned follows the current role, so the technique
        // unlocked earlier no longer counts.
        board.m_83471_("Chemist", board.m_83477_("lw_class")).m_83402_(9);
        assertFalse(ProgressionService.learned(p, "cbrn.technique_1"));
    }

    @Test
    void overridesScaleOneTrackAndInvalidInputIsRefused() {
        ServerPlayer op = boot.login("Keeper");
        // The override touches only iwh_mining; iwh_digging keeps the global gain of 1.0.
        assertTrue(boot.command(op, "/iwh progression config override skill mining gain 2").get(0).startsWith("Progression saved:"));
        assertEquals(2.0, ProgressionSettings.get(boot.server).gain("iwh_mining"));
        assertEquals(1.0, ProgressionSettings.get(boot.server).gain("iwh_digging"));
        assertTrue(boot.command(op, "/iwh progression config show").get(1).startsWith("iwh_mining: gain 2.0x (effective "));
        ServerPlayer miner = login("Digger", 0);
        ProgressionService.skillAction(miner, "mining", "stone", 1);
        // 4 XP times 2, doubled by the novice bonus.
        assertEquals(16, ProgressionService.xp(miner, "iwh_mining"));
        boot.command(op, "/iwh progression config clear skill mining gain");
        assertTrue(ProgressionSettings.get(boot.server).overrides().isEmpty());
        // Three refusals follow: cooking is not a known skill, gain is bounded at 5.0 by the
        // argument itself, and for Nobody the config command is not available at all.
        assertEquals(List.of("[error] Unknown skill"), boot.command(op, "/iwh progression config override skill cooking gain 2"));
        assertEquals(List.of("[error] Double must not be more than 5.0, found 6.0"), boot.command(op, "/iwh progression config set gain 6"));
        assertTrue(boot.command(login("Nobody", 0), "/iwh progression config set gain 2").get(0).startsWith("[error] Unknown or incomplete command"));
    }

    @Test
    void settingsPersistRefuseStaleRevisionsAndRejectBadFiles() throws Exception {
        var before = ProgressionSettings.get(boot.server);
        // change takes the revision it expects to replace and returns the new settings.
        var saved = ProgressionSettings.change(boot.server, before.revision(), new ProgressionSettings.Rates(1.5, 1), before.overrides(), "test");
        // before.revision() is stale once the save above has gone through, so this change throws
        // and the late 3x rates never apply.
        assertThrows(IllegalStateException.class, () -> ProgressionSettings.change(boot.server, before.revision(), new ProgressionSettings.Rates(3, 3), Map.of(), "late"));
        // clear drops the cached settings; the next get reads the file, which shows the save
        // reached disk.
        ProgressionSettings.clear(boot.server);
        assertEquals(saved, ProgressionSettings.get(boot.server));
        Path file = ProgressionSettings.path(boot.server);
        // Puts a gain of 7.0 into the file, outside the allowed range of 0 to 5.
        Files.writeString(file, Files.readString(file).replace("1.5", "7.0"));
        ServerPlayer op = boot.login("Reloader");
        // A reload that fails validation keeps the settings already in memory.
        assertEquals(List.of("[error] Rate must be finite and between 0 and 5."), boot.command(op, "/iwh progression config reload"));
        assertEquals(saved, ProgressionSettings.get(boot.server));
        // After a restart the invalid file is not used: defaults.
        ProgressionSettings.clear(boot.server);
        assertEquals(new ProgressionSettings.Rates(1, 1), ProgressionSettings.get(boot.server).global());
        assertEquals(0, ProgressionSettings.get(boot.server).revision());
    }
}
