// Stand-in for Minecraft's SimpleJsonResourceReloadListener (the host; not served by any registry): hands the JSON files of
// its folder in every data pack to m_5787_ on each data (re)load.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener {
    private final String directory;

    /**
     * Gson is ignored here; Minecraft parses with it.
     */
    public SimpleJsonResourceReloadListener(Gson gson, String directory) { this.directory = directory; }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler); // apply

    /** The host's part of a data (re)load. */
    public void reload(ResourceManager manager) { m_5787_(manager.json(directory), manager, new ProfilerFiller() {}); }
}
