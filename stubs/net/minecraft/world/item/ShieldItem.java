// Stand-in for Minecraft's ShieldItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem() { super(1, null); }
}
