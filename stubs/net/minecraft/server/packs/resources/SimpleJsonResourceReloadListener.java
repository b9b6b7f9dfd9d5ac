// Stand-in for Minecraft's SimpleJsonResourceReloadListener (the host; not served by any registry): parses every
// data/<ns>/<directory>/**.json into a map keyed <ns>:<path without directory and .json> and hands it to m_5787_.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) { this.gson = gson; this.directory = directory; }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler); // apply

    @Override public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> data = new HashMap<>();
        manager.listResources(directory, ".json").forEach((id, text) -> {
            String path = id.m_135815_().substring(directory.length() + 1);
            data.put(new ResourceLocation(id.m_135827_(), path.substring(0, path.length() - 5)), gson.fromJson(text, JsonElement.class));
        });
        m_5787_(data, manager, ProfilerFiller.EMPTY);
    }
}
