// Stand-in for Minecraft's ProfilerFiller (the host; not served by any registry): profiling does nothing here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
