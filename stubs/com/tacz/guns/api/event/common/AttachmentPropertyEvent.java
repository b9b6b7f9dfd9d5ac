// Stand-in for TaCZ's AttachmentPropertyEvent (not served by any registry): posted when a gun's property cache is rebuilt.
package com.tacz.guns.api.event.common;

import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class AttachmentPropertyEvent extends Event {
    private final ItemStack gun;
    private final AttachmentCacheProperty cache;

    public AttachmentPropertyEvent(ItemStack gun, AttachmentCacheProperty cache) { this.gun = gun; this.cache = cache; }

    public ItemStack getGunItem() { return gun; }
    public AttachmentCacheProperty getCacheProperty() { return cache; }
}
