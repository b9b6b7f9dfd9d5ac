// Stand-in for Minecraft's ShearsItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem() { super(1, null); }
}
