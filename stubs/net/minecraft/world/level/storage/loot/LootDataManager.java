// Stand-in for Minecraft's LootDataManager (the host; not served by any registry): the loot tables by id, from the data
// packs (replaced on each reload) and the vanilla chest tables the stand-ins use; unknown ids give LootTable.EMPTY.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> vanilla = new HashMap<>();
    private Map<ResourceLocation, LootTable> tables = Map.of();

    public LootDataManager() {
        register(new ResourceLocation("chests/simple_dungeon"), new LootTable(3, List.of(new ItemStack(Items.f_42406_, 2), new ItemStack(Items.f_42416_, 3), new ItemStack(Items.f_42516_, 8))));
    }

    public void register(ResourceLocation id, LootTable table) { vanilla.put(id, table); }

    /** The host's part of a data (re)load: data/<namespace>/loot_tables/**.json. */
    public void reload(ResourceManager data) {
        Map<ResourceLocation, LootTable> next = new HashMap<>();
        // A table that fails to parse aborts the whole reload and keeps the old tables, while the
        // game logs it and loads the rest.
        for (Map.Entry<ResourceLocation, JsonElement> e : data.json("loot_tables").entrySet()) next.put(e.getKey(), LootTable.parse(e.getKey(), e.getValue().getAsJsonObject()));
        tables = next;
    }

    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, vanilla.getOrDefault(id, LootTable.f_79105_)); } // getLootTable
}
