// Stand-in for Minecraft's SpyglassItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

public class SpyglassItem extends Item {
    public SpyglassItem() { super(1, null); }
}
