// Stand-in for Minecraft's AbstractContainerMenu (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    private ItemStack carried = ItemStack.f_41583_;

    public ItemStack m_142621_() { return carried; } // getCarried
    public void m_142503_(ItemStack stack) { carried = stack; } // setCarried
    /**
     * Empty here; Minecraft sends changed slots to its listeners.
     */
    public void m_38946_() {} // broadcastChanges
}
