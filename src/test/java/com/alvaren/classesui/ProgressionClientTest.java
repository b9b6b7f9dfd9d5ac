/*
 * Drives the client half of progression through one booted server and its client. Logging in and
 * respawning send State packets that fill ProgressionClientState, and the pause menu's Progression
 * button opens ProgressionScreen. The Settings panel's Apply sends new rates back to the server.
 * The helpers read whatever screen the client currently shows, so each test first opens the screen
 * it inspects and then clicks widgets by label. The server boots once for the whole class, so
 * every test logs in a player name of its own.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client side: the synced mirror, the progression screen and its settings panel. */
class ProgressionClientTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() { boot = TestMod.start(dir); }

    /**
     * Writes role under the lw_class entry for name on the server's board before logging in, so
     * the player joins with that class already set; op is the operator level passed to the login.
     */
    static ServerPlayer login(String name, int role, int op) {
        var board = boot.server.m_129896_();
        board.m_83471_(name, board.m_83477_("lw_class")).m_83402_(role);
        return boot.login(name, op);
    }

    static Screen screen() { return Minecraft.m_91087_().f_91080_; }

    /**
     * Returns the first widget on the current screen whose message starts with label, so a label
     * such as "Progression" also matches longer text; if nothing matches, it fails with an
     * AssertionError whose message is the label.
     */
    static AbstractWidget widget(String label) {
        return screen().widgets().stream().filter(w -> w.m_6035_().getString().startsWith(label)).findFirst().orElseThrow(() -> new AssertionError(label));
    }

    /**
     * Renders the current screen into a fresh GuiGraphics at 0,0 and returns the strings it
     * collected, so tests can assert on drawn text without checking pixels.
     */
    static List<String> drawn() {
        GuiGraphics g = new GuiGraphics();
        screen().m_88315_(g, 0, 0, 0);
        return g.text;
    }

    @Test
    void loginSyncsTheMirrorAndRespawnAndTicksResend() {
        ServerPlayer p = login("Hunter", 9, 0);
        // Login sends one State, and the respawn and the 100 ticks each add one more, giving
        // counts of 1, 2 and 3.
        assertEquals(1, ProgressionCommandsTest.states(p).size());
        assertTrue(ProgressionClientState.state.m_128471_("initialized"));
        assertEquals(9, ClassRules.role(Minecraft.m_91087_().f_91074_));
        assertFalse(ProgressionClientState.canEdit);
        boot.respawn(p);
        assertEquals(2, ProgressionCommandsTest.states(p).size());
        boot.tick(100);
        assertEquals(3, ProgressionCommandsTest.states(p).size());
    }

    @Test
    void pauseButtonOpensTheScreenWithThePlayersTracks() {
        ServerPlayer p = login("Reader", 9, 0);
        // 380 XP puts the hunter profession at level 10, which both the track row and the level
        // line below show.
        ProgressionService.adminXp(p, "iwh_prof_cacador", 380, false);
        Minecraft.m_91087_().m_91152_(new PauseScreen(true));
        widget("Progression").click();
        assertInstanceOf(ProgressionScreen.class, screen());
        // The Request was answered with the fresh state.
        assertEquals(10, ProgressionClientState.level("iwh_prof_cacador"));
        List<String> text = drawn();
        assertTrue(text.contains("[Hunter  10]"), text.toString());
        assertTrue(text.contains("Level 10 / 100   |   Best 10"), text.toString());
        // Switching to the Combat tab lists a track with no XP, so it reads level 0.
        widget("Combat").click();
        assertTrue(drawn().contains("[Pistols  0]"));
        widget("Done").click();
        assertInstanceOf(PauseScreen.class, screen());
    }

    @Test
    void settingsApplySendsTheRatesAndReadOnlyPlayersCannotEdit() {
        ServerPlayer op = login("Owner", 0, 4);
        Minecraft.m_91087_().m_91152_(new ProgressionScreen(null));
        widget("Settings").click();
        // The settings panel's first two widgets are the gain and loss boxes, in that order.
        EditBox gain = (EditBox) screen().widgets().get(0), loss = (EditBox) screen().widgets().get(1);
        gain.type("1.5");
        loss.type("0.25");
        boot.tick(5);
        widget("Apply").click();
        // Apply sends 1.5 and 0.25, which become the server's global rates, and the operator sees
        // the saved message as its last shown line.
        assertEquals(new ProgressionSettings.Rates(1.5, 0.25), ProgressionSettings.get(boot.server).global());
        assertEquals("Progression settings saved.", op.shown.get(op.shown.size() - 1));
        // A player with op level 0 gets the same panel, but the Apply widget's f_93623_ flag must
        // be false and the read-only caption is drawn.
        login("Guest", 0, 0);
        Minecraft.m_91087_().m_91152_(new ProgressionScreen(null));
        widget("Settings").click();
        assertFalse(widget("Apply").f_93623_);
        assertTrue(drawn().contains("Server settings — read only"));
    }
}
