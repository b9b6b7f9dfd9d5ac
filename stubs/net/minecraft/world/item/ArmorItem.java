// Stand-in for Minecraft's ArmorItem (the host; not served by any registry): an armour piece and the slot it is worn in.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    public final EquipmentSlot slot;

    public ArmorItem(EquipmentSlot slot) { super(1, null); this.slot = slot; }
}
