// Stand-in for Forge's IItemHandler (part of the host; not served by any registry): an item inventory capability.
package net.minecraftforge.items;

public interface IItemHandler {
}
