// Stand-in for TaCZ's IAttachment (not served by any registry): only the members this mod calls.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAttachment {
    ResourceLocation getAttachmentId(ItemStack stack);
}
