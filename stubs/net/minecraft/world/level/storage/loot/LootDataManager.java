// Stand-in for Minecraft's LootDataManager (the host; not served by any registry): the loot tables by id; unknown ids
// give LootTable.EMPTY. Holds the vanilla chest tables the stand-ins use.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootDataManager() {
        register(new ResourceLocation("chests/simple_dungeon"), new LootTable(3, List.of(new ItemStack(Items.f_42406_, 2), new ItemStack(Items.f_42416_, 3), new ItemStack(Items.f_42516_, 8))));
    }

    public void register(ResourceLocation id, LootTable table) { tables.put(id, table); }
    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); } // getLootTable
}
