// Stand-in for TaCZ's item registration (not served by any registry): the gun, ammo and attachment items, registered by id.
package com.tacz.guns.init;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ModItems {
    public static final Item MODERN_KINETIC_GUN = Items.register("tacz:modern_kinetic_gun", new Gun());
    public static final Item AMMO = Items.register("tacz:ammo", new Item());
    public static final Item ATTACHMENT = Items.register("tacz:attachment", new Attachment());

    private ModItems() {}

    private static ResourceLocation id(ItemStack stack, String key) {
        String id = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_(key);
        return id.isEmpty() ? new ResourceLocation("tacz", "empty") : new ResourceLocation(id);
    }

    /** A gun: its id, ammo and attachments (by attachment type) live in the stack's tag. */
    public static final class Gun extends Item implements IGun {
        Gun() { super(1, null); }
        @Override public ResourceLocation getGunId(ItemStack stack) { return id(stack, "GunId"); }
        @Override public boolean allowAttachment(ItemStack gun, ItemStack attachment) {
            IAttachment a = IAttachment.getIAttachmentOrNull(attachment);
            return a != null && TimelessAPI.getCommonGunIndex(getGunId(gun)).map(i -> i.allows(a.getAttachmentId(attachment).toString())).orElse(false);
        }
        @Override public void installAttachment(ItemStack gun, ItemStack attachment) {
            ResourceLocation a = IAttachment.getIAttachmentOrNull(attachment).getAttachmentId(attachment);
            TimelessAPI.getCommonAttachmentIndex(a).ifPresent(i -> gun.m_41698_("Attachments").m_128359_(i.type(), a.toString()));
        }
    }

    public static final class Attachment extends Item implements IAttachment {
        Attachment() { super(1, null); }
        @Override public ResourceLocation getAttachmentId(ItemStack stack) { return id(stack, "AttachmentId"); }
        @Override public void setAttachmentId(ItemStack stack, ResourceLocation id) { stack.m_41784_().m_128359_("AttachmentId", id.toString()); }
    }
}
