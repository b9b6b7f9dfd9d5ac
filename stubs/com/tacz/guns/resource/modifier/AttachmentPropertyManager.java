// Stand-in for TaCZ's AttachmentPropertyManager (not served by any registry): only the members this mod calls.
package com.tacz.guns.resource.modifier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class AttachmentPropertyManager {
    private AttachmentPropertyManager() {}

    /** Recomputes a gun's attachment properties; the stand-in has none to cache. */
    public static void postChangeEvent(LivingEntity shooter, ItemStack gun) {}
}
