// Stand-in for Minecraft's ProfilerFiller (the host; not served by any registry): handed to reload listeners, records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {}
