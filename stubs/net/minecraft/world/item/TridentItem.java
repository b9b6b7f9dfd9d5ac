// Stand-in for Minecraft's TridentItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem() { super(1, null); }
}
