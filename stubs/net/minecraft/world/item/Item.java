// Stand-in for Minecraft's Item (the host; not served by any registry): an item type, named by its registry id.
package net.minecraft.world.item;

public class Item {}
