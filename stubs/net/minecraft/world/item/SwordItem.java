// Stand-in for Minecraft's SwordItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem() { super(1, null); }
}
