// Stand-in for Minecraft's CrossbowItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem() { super(1, null); }
}
