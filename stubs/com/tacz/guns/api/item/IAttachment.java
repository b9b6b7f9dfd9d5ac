// Stand-in for TaCZ's IAttachment (not served by any registry): only the members this mod calls.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAttachment {
    ResourceLocation getAttachmentId(ItemStack stack);
    void setAttachmentId(ItemStack stack, ResourceLocation id);

    static IAttachment getIAttachmentOrNull(ItemStack stack) { return stack != null && stack.m_41720_() instanceof IAttachment a ? a : null; }
}
