// Stand-in for TaCZ's IGun  (not served by any registry): the gun item interface; a stack is a gun when its item implements it.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    ResourceLocation getGunId(ItemStack stack);
    /** The fitted attachment's id, kept in the gun's "Attachments" tag by type (as installAttachment puts it), or the empty id. */
    default ResourceLocation getAttachmentId(ItemStack stack, com.tacz.guns.api.item.attachment.AttachmentType type) {
        String id = stack.m_41782_() ? stack.m_41783_().m_128469_("Attachments").m_128461_(type.name().toLowerCase(java.util.Locale.ROOT)) : "";
        return id.isEmpty() ? com.tacz.guns.api.DefaultAssets.EMPTY_ATTACHMENT_ID : new ResourceLocation(id);
    }
    /** The gun's built-in attachment (from its gun pack data); stand-in guns have none. */
    default ResourceLocation getBuiltInAttachmentId(ItemStack stack, com.tacz.guns.api.item.attachment.AttachmentType type) { return com.tacz.guns.api.DefaultAssets.EMPTY_ATTACHMENT_ID; }
    /** The aiming zoom of the fitted scope, kept in the gun's NBT ("Zoom"); 1 without one. */
    default float getAimingZoom(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128441_("Zoom") ? stack.m_41783_().m_128457_("Zoom") : 1F; }
    boolean allowAttachment(ItemStack gun, ItemStack attachment);
    void installAttachment(ItemStack gun, ItemStack attachment);

    static IGun getIGunOrNull(ItemStack stack) { return stack != null && stack.m_41720_() instanceof IGun g ? g : null; }
}
