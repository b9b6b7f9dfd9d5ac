// Stand-in for TaCZ's IGun  (not served by any registry): the gun item interface; a stack is a gun when its item implements it.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    ResourceLocation getGunId(ItemStack stack);
    boolean allowAttachment(ItemStack gun, ItemStack attachment);
    void installAttachment(ItemStack gun, ItemStack attachment);

    static IGun getIGunOrNull(ItemStack stack) { return stack != null && stack.m_41720_() instanceof IGun g ? g : null; }
}
