// Stand-in for Minecraft's Ingredient (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class Ingredient {
    private final ItemStack[] items;

    public Ingredient(ItemStack... items) { this.items = items; }

    public ItemStack[] m_43908_() { return items; } // getItems
}
