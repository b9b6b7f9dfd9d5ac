// Stand-in for Minecraft's ItemStack (the host; not served by any registry): item, count and tag.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item, int count) { this(item, count, null); }
    public ItemStack(Item item, int count, CompoundTag tag) { this.item = item; this.count = count; this.tag = tag; }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; } // getItem
    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int count) { this.count = count; } // setCount
    public void m_41774_(int n) { count -= n; } // shrink
    public boolean m_41619_() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; } // isEmpty
    public boolean m_41782_() { return tag != null; } // hasTag
    public CompoundTag m_41783_() { return tag; } // getTag
    public void m_41751_(CompoundTag tag) { this.tag = tag; } // setTag
    public ItemStack m_41777_() { ItemStack c = new ItemStack(item, count); if (tag != null) c.tag = tag.m_6426_(); return c; } // copy
    public CompoundTag m_41739_(CompoundTag t) { // save
        t.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item)));
        t.m_128344_("Count", (byte) count);
        if (tag != null) t.m_128365_("tag", tag.m_6426_());
        return t;
    }
    public static ItemStack m_41712_(CompoundTag t) { // of
        ItemStack s = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(t.m_128461_("id"))), t.m_128445_("Count"));
        if (t.m_128441_("tag")) s.tag = t.m_128469_("tag").m_6426_();
        return s;
    }
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
