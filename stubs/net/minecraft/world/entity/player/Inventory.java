// Stand-in for Minecraft's Inventory  (the host; not served by any registry): the 41 slots (36 main, 4 armour, off hand).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_); // armor
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    public final Player f_35978_; // player

    public Inventory(Player player) { f_35978_ = player; }

    @Override public int m_6643_() { return 41; } // getContainerSize
    private NonNullList<ItemStack> list(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }
    @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : list(slot).get(index(slot)); } // getItem
    @Override public void m_6836_(int slot, ItemStack stack) { list(slot).set(index(slot), stack); } // setItem
    /**
     * This stub does nothing here, while the game counts each change.
     */
    @Override public void m_6596_() {} // setChanged
    /** Merges into matching stacks, then empty slots; the stack shrinks by what fitted. */
    public boolean m_36054_(ItemStack stack) { // add
        // The game tops up the selected hotbar slot and the off hand first; this stub merges only
        // into the 36 main slots, in order.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack here = f_35974_.get(i);
            if (pass == 0 && !here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                int moved = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                here.m_41769_(moved); stack.m_41774_(moved);
            } else if (pass == 1 && here.m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack put = stack.m_41777_(); put.m_41764_(moved); f_35974_.set(i, put); stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
    public int count(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < 41; i++) if (m_8020_(i).m_150930_(item)) n += m_8020_(i).m_41613_();
        return n;
    }
}
