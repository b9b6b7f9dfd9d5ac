// Stand-in for Minecraft's LootTable (the host; not served by any registry): weighted stacks, some rolled per pool.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(0, List.of()); // EMPTY
    private final int rolls;
    private final List<ItemStack> entries;

    /** rolls picks from entries (each equally likely), seeded by the caller. */
    public LootTable(int rolls, List<ItemStack> entries) { this.rolls = rolls; this.entries = entries; }

    public ObjectArrayList<ItemStack> m_287214_(LootParams params, long seed) { // getRandomItems
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        Random random = new Random(seed);
        for (int i = 0; i < rolls && !entries.isEmpty(); i++) out.add(entries.get(random.nextInt(entries.size())).m_41777_());
        return out;
    }
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) { return m_287214_(params, new Random().nextLong()); } // getRandomItems
}
