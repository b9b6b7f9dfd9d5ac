// Stand-in for Minecraft's LootTable (the host; not served by any registry): pools, each rolled a number of times over
// weighted entries with counts (read from a data pack's JSON, or given by the host); the global loot modifiers then see
// the result.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;

/**
 * Pools are rolled here without luck, bonus rolls or entry conditions, all of which the game
 * applies.
 */
public class LootTable {
    public static final LootTable f_79105_ = new LootTable(0, List.of()); // EMPTY

    record Entry(ItemStack stack, int weight, JsonElement count) {}
    record Pool(JsonElement rolls, List<Entry> entries) {}

    private final ResourceLocation id;
    private final List<Pool> pools;

    LootTable(ResourceLocation id, List<Pool> pools) { this.id = id; this.pools = pools; }
    /** One pool: rolls picks from entries (each equally likely). */
    public LootTable(int rolls, List<ItemStack> entries) { this(null, List.of(new Pool(new com.google.gson.JsonPrimitive(rolls), entries.stream().map(s -> new Entry(s, 1, null)).toList()))); }

    /** Reads a table's JSON; an unknown item or entry type rejects the table. */
    static LootTable parse(ResourceLocation id, JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) {
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject o = e.getAsJsonObject();
                // Only plain item entries are read, where the game also accepts tag, empty,
                // nested-table and composite entries that this stub rejects.
                if (!o.get("type").getAsString().equals("minecraft:item")) throw new IllegalArgumentException("Unsupported entry type " + o.get("type"));
                ResourceLocation item = new ResourceLocation(o.get("name").getAsString());
                if (!BuiltInRegistries.f_257033_.m_7804_(item)) throw new IllegalArgumentException("Unknown item " + item);
                JsonElement count = null;
                // Every function but set_count is dropped, where the game applies them all.
                if (o.has("functions")) for (JsonElement f : o.getAsJsonArray("functions"))
                    if (f.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) count = f.getAsJsonObject().get("count");
                entries.add(new Entry(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(item)), o.has("weight") ? o.get("weight").getAsInt() : 1, count));
            }
            pools.add(new Pool(p.getAsJsonObject().get("rolls"), entries));
        }
        return new LootTable(id, pools);
    }

    /** A number provider: a constant or {"type":"minecraft:uniform","min","max"}. */
    private static int number(JsonElement n, RandomSource random, int constant) {
        if (n == null) return constant;
        if (n.isJsonPrimitive()) return n.getAsInt();
        int min = n.getAsJsonObject().get("min").getAsInt(), max = n.getAsJsonObject().get("max").getAsInt();
        // Only constants and uniform ranges are read, where the game has further providers such as
        // binomial.
        return min + random.m_188503_(max - min + 1);
    }

    public ObjectArrayList<ItemStack> m_287214_(LootParams params, long seed) { // getRandomItems
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        RandomSource random = RandomSource.m_216335_(seed);
        for (Pool pool : pools) {
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            for (int roll = number(pool.rolls, random, 1); roll > 0 && total > 0; roll--) {
                int pick = random.m_188503_(total);
                for (Entry e : pool.entries) if ((pick -= e.weight) < 0) {
                    ItemStack stack = e.stack.m_41777_();
                    stack.m_41764_(number(e.count, random, e.stack.m_41613_()));
                    out.add(stack);
                    break;
                }
            }
        }
        return ForgeHooks.modifyLoot(id, out, new LootContext(params));
    }
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) { return m_287214_(params, new Random().nextLong()); } // getRandomItems
}
