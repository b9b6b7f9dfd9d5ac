// Stand-in for Chunky's GenerationProgressEvent (another mod; not served by any registry): a world's task progress in percent.
package org.popcraft.chunky.api.event.task;

public record GenerationProgressEvent(String world, float progress, boolean complete) {}
