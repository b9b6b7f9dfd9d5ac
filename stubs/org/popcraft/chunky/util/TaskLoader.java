// Stand-in for Chunky's TaskLoader (another mod; not served by any registry): the stored task of a world, and cancelling it
// (it stays stored, marked cancelled).
package org.popcraft.chunky.util;

import java.util.Optional;
import org.popcraft.chunky.Chunky;
import org.popcraft.chunky.GenerationTask;
import org.popcraft.chunky.platform.World;

public class TaskLoader {
    private final Chunky chunky;

    public TaskLoader(Chunky chunky) { this.chunky = chunky; }

    public Optional<GenerationTask> loadTask(World world) { return Optional.ofNullable(chunky.tasks.get(world.name())); }
    public void cancelTask(World world) {
        GenerationTask t = chunky.tasks.get(world.name());
        if (t != null) { t.running = false; t.cancelled = true; }
    }
}
