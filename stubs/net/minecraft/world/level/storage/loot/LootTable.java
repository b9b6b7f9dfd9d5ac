// Stand-in for Minecraft's LootTable (the host; not served by any registry): a data-pack table of pools, each rolled a number
// of times over weighted item entries with counts; the global loot modifiers then see the result.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(null, List.of()); // EMPTY

    record Entry(Item item, int weight, JsonElement count) {}
    record Pool(JsonElement rolls, List<Entry> entries) {}

    private final ResourceLocation id;
    private final List<Pool> pools;

    LootTable(ResourceLocation id, List<Pool> pools) { this.id = id; this.pools = pools; }

    /** Reads a table's JSON; an unknown item or entry type rejects the table. */
    static LootTable parse(ResourceLocation id, JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) {
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.get("type").getAsString().equals("minecraft:item")) throw new IllegalArgumentException("Unsupported entry type " + o.get("type"));
                ResourceLocation item = new ResourceLocation(o.get("name").getAsString());
                if (!BuiltInRegistries.f_257033_.m_7804_(item)) throw new IllegalArgumentException("Unknown item " + item);
                JsonElement count = null;
                if (o.has("functions")) for (JsonElement f : o.getAsJsonArray("functions"))
                    if (f.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) count = f.getAsJsonObject().get("count");
                entries.add(new Entry(BuiltInRegistries.f_257033_.m_7745_(item), o.has("weight") ? o.get("weight").getAsInt() : 1, count));
            }
            pools.add(new Pool(p.getAsJsonObject().get("rolls"), entries));
        }
        return new LootTable(id, pools);
    }

    /** A number provider: a constant or {"type":"minecraft:uniform","min","max"}. */
    private static int number(JsonElement n, RandomSource random) {
        if (n == null) return 1;
        if (n.isJsonPrimitive()) return n.getAsInt();
        int min = n.getAsJsonObject().get("min").getAsInt(), max = n.getAsJsonObject().get("max").getAsInt();
        return min + random.m_188503_(max - min + 1);
    }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) { // getRandomItems
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        RandomSource random = params.random;
        for (Pool pool : pools) {
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            for (int roll = number(pool.rolls, random); roll > 0 && total > 0; roll--) {
                int pick = random.m_188503_(total);
                for (Entry e : pool.entries) if ((pick -= e.weight) < 0) { out.add(new ItemStack(e.item, number(e.count, random))); break; }
            }
        }
        return ForgeHooks.modifyLoot(id, out, new LootContext(params));
    }
}
