// Stand-in for Minecraft's LootDataManager (the host; not served by any registry): the loot tables of the data packs,
// replaced on each data (re)load.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class LootDataManager {
    private Map<ResourceLocation, LootTable> tables = Map.of();

    /** The host's part of a data (re)load: data/<namespace>/loot_tables/**.json. */
    public void reload(ResourceManager data) {
        Map<ResourceLocation, LootTable> next = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : data.json("loot_tables").entrySet()) next.put(e.getKey(), LootTable.parse(e.getKey(), e.getValue().getAsJsonObject()));
        tables = next;
    }

    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); } // getLootTable
}
