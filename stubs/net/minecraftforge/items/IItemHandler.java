// Stand-in for Forge's IItemHandler (Forge is the host; not served by any registry).
package net.minecraftforge.items;

/**
 * Declares none of Forge's slot methods, such as getSlots or insertItem.
 */
public interface IItemHandler {}
