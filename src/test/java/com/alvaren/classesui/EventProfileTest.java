/*
 * Drives event profiles end to end on one shared server: granting and revoking a temporary
 * authority lease, submitting profiles over EventProfileNetwork, editing them on the World Events
 * screen, refusing invalid ones, playing the butterfly HUD for a committed event, and ending the
 * lease when the server stops. Tests run in @Order sequence and build on each other. The lease
 * granted in the second test is still held through the last one, the screen it opens is reused by
 * the third, and the saved profile file is compared across them.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Event profiles, the authority lease, the World Events screen and the butterfly HUD; one server, tests in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EventProfileTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerPlayer pilot;
    static final Minecraft mc = Minecraft.m_91087_();
    /**
     * APPLIED is the chat line for a profile the server took; LOCAL is the line for one it left
     * unapplied.
     */
    static final String APPLIED = "World event profile applied.", LOCAL = "Profile saved locally; server settings were not changed.";

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        RegionalWorld.sheltered(boot, "Host");
        pilot = RegionalWorld.sheltered(boot, "Pilot");
        boot.tick(120);
    }

    /** The chat lines the player got while the action ran. */
    static List<String> chat(ServerPlayer p, Runnable action) {
        // Clearing first makes the result hold only lines sent during the action, and the copy
        // keeps later chat from changing it.
        p.shown.clear();
        action.run();
        return List.copyOf(p.shown);
    }

    static AbstractWidget widget(String message) {
        // Finds a widget on the current screen by its exact label; orElseThrow fails the test when
        // no widget carries that label.
        return mc.f_91080_.widgets().stream().filter(w -> w.m_6035_().getString().equals(message)).findFirst().orElseThrow();
    }

    /**
     * Sleeps 1050 ms, just over a second, to leave the server's rate window; the third test shows
     * that a submission inside it gets LOCAL instead of APPLIED.
     */
    static void sleepPastRateLimit() { try { Thread.sleep(1_050); } catch (InterruptedException e) { throw new IllegalStateException(e); } }

    @Test @Order(1)
    void aLeaseLetsItsHolderSubmitAProfileUntilRevoked() {
        assertEquals(List.of("Server configuration is authoritative."), boot.command(pilot, "/lwevents authority status"));
        String granted = "Temporary authority: Pilot (profile active). Revoke or restart restores server settings.";
        // Granting the lease applies the profile first and announces the lease second.
        assertEquals(List.of(APPLIED, granted), chat(pilot, () -> boot.command(pilot, "/lwevents authority grant Pilot")));
        assertNotSame(EventAuthority.base(boot.server), EventAuthority.effective(boot.server));
        assertNotEquals(new UUID(0, 0), EventAuthority.token(pilot));
        assertEquals(List.of("Server configuration is authoritative."), boot.command(pilot, "/lwevents authority revoke"));
        assertEquals(new UUID(0, 0), EventAuthority.token(pilot));
        // Once the lease is revoked, the submission gets only LOCAL, so the server settings stay
        // as they were.
        assertEquals(List.of(LOCAL), chat(pilot, () -> EventProfileNetwork.CHANNEL.sendToServer(new EventProfileNetwork.Submit(new UUID(0, 0), new EventProfile().json()))));
    }

    @Test @Order(2)
    void theWorldEventsScreenSavesTheProfileAndTheServerAppliesIt() throws Exception {
        boot.command(pilot, "/lwevents authority grant Pilot");
        mc.m_91152_(new PauseScreen(true));
        ((Button) widget("World Events")).m_5691_();
        // The pause-screen button replaced the current screen with World Events.
        assertEquals("World Events", mc.f_91080_.m_96636_().getString());
        ((EditBox) widget("Minimum interval (seconds)")).m_94144_("900");
        ((EditBox) widget("Maximum interval (seconds)")).m_94144_("1500");
        ((EditBox) widget("Contested airdrops (%)")).m_94144_("25");
        ((Checkbox) widget("Alarm")).m_5691_();
        // Keeps this save out of the rate window of any earlier submission.
        sleepPastRateLimit();
        assertEquals(List.of(APPLIED), chat(pilot, () -> ((Button) widget("Save / Apply")).m_5691_()));
        EventProfile saved = EventProfile.parse(Files.readString(dir.resolve("config/alvaren-event-profile.json")));
        assertEquals(900, saved.minSeconds);
        EventProfile applied = EventAuthority.effective(boot.server);
        // The 25 typed as a percent arrives as the fraction 0.25, while 900 and 1500 arrive
        // unchanged.
        assertEquals(List.of(900, 1500, 0.25), List.of(applied.minSeconds, applied.maxSeconds, applied.contestedChance));
        // After the single click on Alarm, the profile lists alvaren:alarm as disabled.
        assertTrue(applied.disabled.contains("alvaren:alarm"));
        // The applied minimum also shows up as the director's interval.
        assertEquals(900, RegionalEventDirector.intervalMin(boot.server));
        assertTrue(mc.render().text.contains("Saved. Server validation requested."));
    }

    @Test @Order(3)
    void invalidProfilesAreRefusedOnTheScreenAndByTheServer() throws Exception {
        String before = Files.readString(dir.resolve("config/alvaren-event-profile.json"));
        ((EditBox) widget("Minimum interval (seconds)")).m_94144_("10");
        ((Button) widget("Save / Apply")).m_5691_();
        // 10 is below the 30-second floor named in the message, so the screen refuses before
        // writing the file.
        assertTrue(mc.render().text.contains("Intervals 30..86400; chance 0..100; duration 60..1200; weights 0..5."));
        assertEquals(before, Files.readString(dir.resolve("config/alvaren-event-profile.json")));
        UUID token = EventAuthority.token(pilot);
        // The server checks the ranges itself, so a direct packet carrying the lease token is
        // still rejected.
        assertEquals(List.of("Event profile rejected: invalid settings."), chat(pilot, () -> EventProfileNetwork.CHANNEL.sendToServer(new EventProfileNetwork.Submit(token, "{\"minSeconds\": 10}"))));
        // Each case breaks one rule: 90000 above 86400, 1300 above 1200, 1.5 above a chance of 1,
        // a weight of 6 above 5, an id with spaces and capitals, a null list, and a
        // 24001-character body.
        for (String bad : List.of("{\"maxSeconds\": 90000}", "{\"durationSeconds\": 1300}", "{\"contestedChance\": 1.5}", "{\"weights\": {\"alvaren:storm\": 6}}",
                "{\"disabled\": [\"Not An Id\"]}", "{\"disabled\": null}", "x".repeat(24_001)))
            assertThrows(RuntimeException.class, () -> EventProfile.parse(bad), bad);
        // None of the rejected profiles changed the applied one, which still holds 900.
        assertEquals(900, EventAuthority.effective(boot.server).minSeconds);
        // The screen is closed so that only the two packets below are in play.
        mc.m_91152_(null);
        sleepPastRateLimit();
        var submit = new EventProfileNetwork.Submit(token, new EventProfile().json());
        // Two identical submissions back to back: the first is applied, and the second, inside the
        // rate window, is only kept locally.
        assertEquals(List.of(APPLIED, LOCAL), chat(pilot, () -> { EventProfileNetwork.CHANNEL.sendToServer(submit); EventProfileNetwork.CHANNEL.sendToServer(submit); }));
        // A default EventProfile carries a 600-second minimum, which is now the effective value.
        assertEquals(600, EventAuthority.effective(boot.server).minSeconds);
    }

    @Test @Order(4)
    void anEventCommittedInThePlayersRegionPlaysTheButterfly() {
        assertNotNull(EventButterflyHud.class.getResource("/assets/alvaren/textures/gui/events/butterfly.png"));
        assertEquals(List.of("Event accepted; normal placement and budget safeguards remain active."), boot.command(pilot, "/lwevents trigger alvaren:storm"));
        // Two ticks let the storm commit and reach the client HUD.
        boot.tick(2);
        // Finds the storm in the pilot's region history; orElseThrow fails if the trigger recorded
        // none.
        var event = RegionalHistory.get(pilot.m_284548_()).events.values().stream().filter(e -> e.definition.equals("alvaren:storm")).findFirst().orElseThrow();
        assertTrue(event.committed);
        assertTrue(EventButterflyHud.received(event.id));
        GuiGraphics frame = mc.render();
        assertEquals(1, frame.blits.size());
        assertEquals("alvaren:textures/gui/events/butterfly.png", frame.blits.get(0).texture().toString());
        // The 64-pixel texture is centred: in a 320-wide window, x is (320 - 64) / 2 = 128.
        assertEquals((mc.width() - 64) / 2, frame.blits.get(0).x());
        // A second frame still draws exactly one butterfly, so copies do not pile up across
        // frames.
        assertEquals(1, mc.render().blits.size());
    }

    @Test @Order(5)
    void aLeaseEndsWithTheServer() {
        assertTrue(EventAuthority.status(boot.server).startsWith("Temporary authority: Pilot"));
        // Posting the stop event directly ends the lease without shutting down the test server.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(boot.server));
        assertEquals("Server configuration is authoritative.", EventAuthority.status(boot.server));
        // With the lease gone, the effective profile is the server's own, whose minimum is also
        // 600.
        assertEquals(600, EventAuthority.effective(boot.server).minSeconds);
    }
}
