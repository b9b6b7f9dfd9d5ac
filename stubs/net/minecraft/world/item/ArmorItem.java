// Stand-in for Minecraft's ArmorItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem() { super(1, null); }
}
