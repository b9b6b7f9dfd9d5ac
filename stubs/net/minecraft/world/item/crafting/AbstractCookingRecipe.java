// Stand-in for Minecraft's AbstractCookingRecipe (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public abstract class AbstractCookingRecipe implements Recipe<Container> {}
