/*
 * Runs /iwh progression commands against a booted server and checks both the chat replies and the
 * State packets each command sends to connected players. Settings carry a revision number: each
 * save raises it by one, and a submit that names an older revision is refused with the settings
 * left unchanged. Grant and reset are checked on the server's store and on the client mirror
 * together.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /iwh progression: open, world rates, inspect, grant, reset; and the State each sends. */
class ProgressionCommandsTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() { boot = TestMod.start(dir); }

    /**
     * Picks the State packets, in arrival order, out of everything the player's connection
     * received, so tests can compare counts before and after a command.
     */
    static List<ProgressionNetwork.State> states(ServerPlayer p) {
        return p.f_8906_.f_9742_.received.stream().filter(ProgressionNetwork.State.class::isInstance).map(ProgressionNetwork.State.class::cast).toList();
    }

    @Test
    void progressionCommandOpensTheScreenOnTheClient() {
        ServerPlayer p = boot.login("Opener");
        int before = states(p).size();
        // The open command replies with no chat lines; its effect is one State with open() set,
        // after which the client shows ProgressionScreen.
        assertEquals(List.of(), boot.command(p, "/iwh progression"));
        assertEquals(before + 1, states(p).size());
        assertTrue(states(p).get(before).open());
        assertInstanceOf(ProgressionScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void operatorSetsWorldRatesAndAStaleSubmitIsRefused() {
        ServerPlayer other = boot.login("Watcher", 0);
        ServerPlayer op = boot.login("Admin");
        long revision = ProgressionSettings.get(boot.server).revision();
        int seen = states(other).size();
        // Saving rates raises the revision from r to r + 1 and pushes a State to Watcher too, so
        // that player's count grows by one and carries gain 2.0.
        List<String> out = boot.command(op, "/iwh progression config set rates 2 0.5");
        assertEquals(List.of("Progression saved: gain 2.0x; decay 0.5x; 0 overrides retained; revision " + (revision + 1) + "."), out);
        assertEquals(new ProgressionSettings.Rates(2, 0.5), ProgressionSettings.get(boot.server).global());
        assertEquals(seen + 1, states(other).size());
        assertEquals(2.0, states(other).get(seen).gain());
        // The operator's client (the last to log in) applies settings it read before that change.
        ProgressionNetwork.submit(revision, 1, 1);
        assertTrue(op.shown.get(op.shown.size() - 1).startsWith("Settings unchanged: Another change was saved first"), op.shown.toString());
        assertEquals(new ProgressionSettings.Rates(2, 0.5), ProgressionSettings.get(boot.server).global());
        // Applying the default preset is a second save, so show reports gain and decay 1.0 at
        // revision r + 2.
        boot.command(op, "/iwh progression config preset default");
        assertTrue(boot.command(op, "/iwh progression config show").get(0).startsWith("Gain 1.0x | Decay 1.0x | Revision " + (revision + 2) + " | "));
    }

    @Test
    void grantInspectAndResetATrack() {
        ServerPlayer op = boot.login("Mentor");
        ServerPlayer p = boot.login("Trainee", 0);
        assertEquals(List.of("Awarded training XP within the personal cap. No starter items granted."),
                boot.command(op, "/iwh progression grant Trainee athletics 380"));
        assertEquals(10, ProgressionService.level(p, "iwh_athletics"));
        assertEquals(10, ProgressionClientState.level("iwh_athletics"));
        List<String> lines = boot.command(op, "/iwh progression inspect Trainee athletics");
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("Trainee | iwh_athletics | XP 380 | Level 10/100 | Peak 10 | Gain "), lines.get(0));
        assertEquals(List.of("Training and learned techniques reset for Trainee. Class, inventory and starter kit unchanged."),
                boot.command(op, "/iwh progression reset Trainee confirm"));
        assertEquals(0, ProgressionService.xp(p, "iwh_athletics"));
        assertEquals(0, ProgressionClientState.level("iwh_athletics"));
    }
}
