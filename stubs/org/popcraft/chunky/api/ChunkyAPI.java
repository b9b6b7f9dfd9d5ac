// Stand-in for Chunky's ChunkyAPI (another mod; not served by any registry): starts, pauses and continues the stored task of a
// world and tells listeners its progress (reported by progress(), as generated chunks would).
package org.popcraft.chunky.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.popcraft.chunky.Chunky;
import org.popcraft.chunky.GenerationTask;
import org.popcraft.chunky.api.event.task.GenerationProgressEvent;

public class ChunkyAPI {
    private final Chunky chunky;
    private final List<Consumer<GenerationProgressEvent>> listeners = new ArrayList<>();

    public ChunkyAPI(Chunky chunky) { this.chunky = chunky; }

    public boolean isRunning(String world) { GenerationTask t = chunky.tasks.get(world); return t != null && t.running; }
    /** A new task for the world, unless one is running there. */
    public boolean startTask(String world, String shape, double centerX, double centerZ, double radiusX, double radiusZ, String pattern) {
        if (isRunning(world)) return false;
        chunky.tasks.put(world, new GenerationTask(world, shape, centerX, centerZ, radiusX, radiusZ, pattern));
        return true;
    }
    /** Stops the running task; it stays stored. */
    public boolean pauseTask(String world) { if (!isRunning(world)) return false; chunky.tasks.get(world).running = false; return true; }
    /** Runs the stored task again, unless it was cancelled. */
    public boolean continueTask(String world) { GenerationTask t = chunky.tasks.get(world); if (t == null || t.running || t.cancelled) return false; t.running = true; return true; }
    public void onGenerationProgress(Consumer<GenerationProgressEvent> listener) { listeners.add(listener); }

    /** The running task of the world reached a percentage; at 100 it is complete: it stays stored, marked cancelled. */
    public void progress(String world, float percent) {
        GenerationTask t = chunky.tasks.get(world);
        if (t == null || !t.running) return;
        t.progress = percent;
        if (percent >= 100) { t.running = false; t.cancelled = true; }
        for (Consumer<GenerationProgressEvent> l : listeners) l.accept(new GenerationProgressEvent(world, percent, percent >= 100));
    }
}
