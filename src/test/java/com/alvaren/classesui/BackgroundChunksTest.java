package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.popcraft.chunky.ChunkyProvider;
import org.popcraft.chunky.GenerationTask;

/** /iwh pregen and the background driver over the stand-in Chunky; the /iwh root shared with other commands; the index of loaded chunks. */
class BackgroundChunksTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerPlayer op;
    static final String WORLD = "minecraft:overworld";
    static volatile int busyMillis;

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        op = boot.login("Admin");
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, e -> {
            if (busyMillis > 0 && e.phase == TickEvent.Phase.START) try { Thread.sleep(busyMillis); } catch (InterruptedException x) { throw new IllegalStateException(x); }
        });
    }

    /** A fresh world state and session (as at a server start) with this config file, past the startup delay. */
    static BackgroundChunks.Session fresh(String config) throws Exception {
        Files.writeString(dir.resolve("config/alvaren-background-chunks.json"), config);
        ChunkyProvider.get().tasks.clear();
        BackgroundChunks.Session old = BackgroundChunks.SESSIONS.get(boot.server);
        if (old != null) old.ownedRunning = false;
        BackgroundChunks.State st = BackgroundChunks.state(boot.server);
        st.initialized = st.complete = st.manualPause = false;
        BackgroundChunks.started(new ServerStartedEvent(boot.server));
        BackgroundChunks.Session s = BackgroundChunks.SESSIONS.get(boot.server);
        s.started -= 121_000_000_000L;
        return s;
    }

    static GenerationTask task() { return ChunkyProvider.get().tasks.get(WORLD); }
    static List<String> run(String command) { return boot.command(op, command); }
    static String status() { return run("/iwh pregen status").get(0); }
    static JsonObject config() throws Exception { return JsonParser.parseString(Files.readString(dir.resolve("config/alvaren-background-chunks.json"))).getAsJsonObject(); }

    @Test
    void theOverworldIsPregeneratedAsACircleAroundSpawnUntilComplete() throws Exception {
        BackgroundChunks.Session s = fresh("{\"minFreeDiskGiB\": 1}");
        s.started += 121_000_000_000L;
        boot.tick(20);
        assertNull(task(), "still inside the startup delay");
        s.started -= 121_000_000_000L;
        boot.server.m_129783_().spawn = new net.minecraft.core.BlockPos(100, 64, -40);
        boot.tick(20);
        GenerationTask t = task();
        assertEquals(List.of("circle", "concentric"), List.of(t.shape, t.pattern));
        assertEquals(List.of(100.0, -40.0, 8192.0, 8192.0), List.of(t.centerX, t.centerZ, t.radiusX, t.radiusZ));
        assertTrue(t.running);
        ChunkyProvider.get().getApi().progress(WORLD, 42.5F);
        boot.tick(1);
        assertEquals("Background chunks: pre-generating; enabled=true; 42.5%; radius 8192 blocks; online 5s work / 25s rest; pause > 35.0 MSPT."
                + " /iwh pregen on|off|pause|resume|radius|pace|schedule|threshold", status());
        ChunkyProvider.get().getApi().progress(WORLD, 100F);
        boot.tick(20);
        assertTrue(status().startsWith("Background chunks: complete; enabled=true; 100.0%;"));
        assertTrue(task().isCancelled());
        // The radius edited in the file before a restart: the new circle replaces the complete one.
        Files.writeString(dir.resolve("config/alvaren-background-chunks.json"), "{\"minFreeDiskGiB\": 1, \"radiusBlocks\": 1024}");
        BackgroundChunks.started(new ServerStartedEvent(boot.server));
        BackgroundChunks.SESSIONS.get(boot.server).started -= 121_000_000_000L;
        boot.tick(20);
        assertEquals(List.of(1024.0, true), List.of(task().radiusX, task().running));
        boot.server.m_129783_().spawn = new net.minecraft.core.BlockPos(0, 64, 0);
    }

    @Test
    void operatorsSwitchPauseAndResumeGeneration() throws Exception {
        fresh("{\"minFreeDiskGiB\": 1}");
        boot.tick(20);
        assertTrue(task().running);
        assertEquals(List.of("Background generation disabled. Saved; no restart required. In-flight chunks may finish."), run("/iwh pregen off"));
        assertFalse(config().get("enabled").getAsBoolean());
        assertTrue(BackgroundChunks.state(boot.server).manualPause);
        assertFalse(task().running);
        boot.tick(20);
        assertTrue(status().startsWith("Background chunks: paused; enabled=false;"));
        run("/iwh pregen on");
        assertEquals(List.of("Background generation pause requested; the queue is saved when in-flight chunks finish."), run("/iwh pregen pause"));
        boot.tick(20);
        assertFalse(task().running);
        assertEquals(List.of("Background generation resumed; it will wait for spare capacity."), run("/iwh pregen resume"));
        BackgroundChunks.SESSIONS.get(boot.server).nextRun = 0;
        boot.tick(20);
        assertTrue(task().running, "the stored task continues");
        assertEquals(8192.0, task().radiusX);
    }

    @Test
    void tuningCommandsSaveTheConfigAndAChangedRadiusRestartsTheCircle() throws Exception {
        fresh("{\"minFreeDiskGiB\": 1}");
        boot.tick(20);
        assertEquals(List.of("Background radius set to 1024 blocks. The queue will rescan this area and skip generated chunks. Saved; no restart required. In-flight chunks may finish."),
                run("/iwh pregen radius 1024"));
        run("/iwh pregen pace gentle");
        run("/iwh pregen threshold 40");
        JsonObject c = config();
        assertEquals(List.of(1024, 3, 45), List.of(c.get("radiusBlocks").getAsInt(), c.get("onlineWorkSeconds").getAsInt(), c.get("onlineRestSeconds").getAsInt()));
        assertEquals(List.of(40.0, 30.0), List.of(c.get("pauseAboveMspt").getAsDouble(), c.get("resumeBelowMspt").getAsDouble()));
        assertTrue(status().contains("; radius 1024 blocks; online 3s work / 45s rest; pause > 40.0 MSPT."), status());
        run("/iwh pregen schedule 7 60");
        assertTrue(status().contains("online 7s work / 60s rest"));
        assertEquals(1, run("/iwh pregen radius 100").stream().filter(l -> l.startsWith("[error] ")).count());
        BackgroundChunks.SESSIONS.get(boot.server).nextRun = 0;
        boot.tick(20);
        assertEquals(1024.0, task().radiusX, "the old circle is cancelled and a new one started");
        assertTrue(task().running);
    }

    @Test
    void withPlayersOnlineGenerationWorksThenRests() throws Exception {
        BackgroundChunks.Session s = fresh("{\"minFreeDiskGiB\": 1, \"onlineWorkSeconds\": 5, \"onlineRestSeconds\": 25}");
        boot.tick(20);
        s.runningSince -= 5_000_000_000L;
        boot.tick(20);
        assertFalse(task().running);
        assertTrue(status().startsWith("Background chunks: online rest window;"));
        boot.tick(20);
        assertFalse(task().running, "resting for 25 s");
        s.nextRun -= 25_000_000_000L;
        boot.tick(20);
        assertTrue(task().running);
    }

    @Test
    void aBusyServerPausesGenerationUntilTheTickTimeFallsBelowTheResumeThreshold() throws Exception {
        BackgroundChunks.Session s = fresh("{\"minFreeDiskGiB\": 1, \"pauseAboveMspt\": 15, \"resumeBelowMspt\": 5}");
        boot.tick(20);
        busyMillis = 25;
        boot.tick(20);
        busyMillis = 0;
        assertFalse(task().running);
        assertTrue(status().startsWith("Background chunks: yielding to gameplay;"));
        s.nextRun = 0;
        boot.tick(20);
        assertTrue(task().running);
    }

    @Test
    void aHeapAboveItsFractionPausesGenerationUntilTenPointsBelow() throws Exception {
        BackgroundChunks.Session s = fresh("{\"minFreeDiskGiB\": 1, \"heapPauseFraction\": 0.5}");
        boot.tick(20);
        Runtime rt = Runtime.getRuntime();
        List<byte[]> ballast = new ArrayList<>();
        while ((double) (rt.totalMemory() - rt.freeMemory()) / rt.maxMemory() < 0.6) ballast.add(new byte[8 << 20]);
        boot.tick(20);
        assertFalse(task().running);
        assertTrue(status().startsWith("Background chunks: yielding to gameplay;"));
        ballast.clear();
        System.gc();
        s.nextRun = 0;
        boot.tick(20);
        assertTrue(task().running);
    }

    @Test
    void tooLittleFreeDiskPausesGeneration() throws Exception {
        BackgroundChunks.Session s = fresh("{\"minFreeDiskGiB\": 1000000000}");
        boot.tick(20);
        s.diskScan.join();
        boot.tick(20);
        assertFalse(task().running);
        assertTrue(status().startsWith("Background chunks: disk reserve or world size limit;"));
    }

    @Test
    void anotherChunkyTaskIsNeverTouched() throws Exception {
        fresh("{\"minFreeDiskGiB\": 1}");
        ChunkyProvider.get().getApi().startTask(WORLD, "square", 0, 0, 500, 500, "loop");
        boot.tick(20);
        assertTrue(status().startsWith("Background chunks: another Chunky task is running;"));
        ChunkyProvider.get().getApi().pauseTask(WORLD);
        boot.tick(20);
        assertTrue(status().startsWith("Background chunks: existing Chunky task left untouched;"));
        assertEquals(List.of("square", 500.0, false), List.of(task().shape, task().radiusX, task().running));
    }

    @Test
    void withoutChunkyPregenIsUnavailable() {
        BackgroundChunks.SESSIONS.remove(boot.server);
        assertEquals(List.of("Background generation is unavailable."), run("/iwh pregen status"));
        assertEquals(List.of("[error] Background generation is unavailable."), run("/iwh pregen radius 2048"));
    }

    @Test
    void pregenIsForOperatorsWhileProgressionStaysOpenInEitherRegistrationOrder() {
        ServerPlayer guest = boot.login("Guest", 0);
        String unknown = "[error] Unknown or incomplete command";
        assertTrue(boot.command(guest, "/iwh pregen off").get(0).startsWith(unknown));
        assertFalse(boot.command(guest, "/iwh progression").stream().anyMatch(l -> l.startsWith("[error]")));
        List<Consumer<RegisterCommandsEvent>> handlers = List.of(BackgroundChunks::commands, ProgressionCommands::commands, SpawnSafetyCommands::register);
        for (List<Consumer<RegisterCommandsEvent>> order : List.of(handlers, List.of(handlers.get(1), handlers.get(0), handlers.get(2)))) {
            CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
            for (Consumer<RegisterCommandsEvent> h : order) h.accept(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.INTEGRATED));
            CommandSourceStack player = CommandSourceStack.of(guest), admin = CommandSourceStack.of(op);
            assertThrows(Exception.class, () -> dispatcher.execute("iwh pregen status", player));
            assertThrows(Exception.class, () -> dispatcher.execute("iwh safety status", player));
            assertDoesNotThrow(() -> dispatcher.execute("iwh progression", player));
            assertDoesNotThrow(() -> dispatcher.execute("iwh pregen status", admin));
        }
        boot.logout(guest);
    }

    @Test
    void loadedChunksAreIndexedIntoConnectedRegionsWithinTheSizeCaps() {
        ServerLevel.viewDistance = 12;
        boot.tick(120);
        ServerLevel.viewDistance = -1;
        // 25 x 25 chunks around the player exceed one region's caps (diameter 32, area 384): three regions cover them.
        assertEquals(List.of("Regions=3 resident chunks=625 rebuilding=false", "Anchor [-12, -12] area=384 diameter=31.8 occupied=true",
                "Anchor [-12, 11] area=223 diameter=31.4 occupied=false", "Anchor [10, -12] area=18 diameter=6.7 occupied=false"), run("/lwevents regions"));
    }
}
