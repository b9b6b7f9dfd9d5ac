// Stand-in for Minecraft's ItemStack (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    private final Item item;
    private final int count;
    private final CompoundTag tag;

    public ItemStack(Item item, int count, CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    public boolean m_41619_() { return item == null || count <= 0; } // isEmpty
    public boolean m_41782_() { return tag != null; } // hasTag
    public CompoundTag m_41783_() { return tag; } // getTag
    public Item m_41720_() { return item; } // getItem
}
