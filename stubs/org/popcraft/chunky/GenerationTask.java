// Stand-in for Chunky's GenerationTask (another mod; not served by any registry): a task's shape, centre, radii and pattern,
// whether it runs or was cancelled (by a cancel or on finishing) and how far it got.
package org.popcraft.chunky;

public class GenerationTask {
    public final String world, shape, pattern;
    public final double centerX, centerZ, radiusX, radiusZ;
    public boolean running = true, cancelled;
    public float progress;

    public GenerationTask(String world, String shape, double centerX, double centerZ, double radiusX, double radiusZ, String pattern) {
        this.world = world; this.shape = shape; this.pattern = pattern;
        this.centerX = centerX; this.centerZ = centerZ; this.radiusX = radiusX; this.radiusZ = radiusZ;
    }

    public boolean isCancelled() { return cancelled; }
}
