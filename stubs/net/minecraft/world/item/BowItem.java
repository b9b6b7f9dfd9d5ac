// Stand-in for Minecraft's BowItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem() { super(1, null); }
}
