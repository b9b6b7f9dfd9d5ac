// Stand-in for Minecraft's RecipeType (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = register("crafting"); // CRAFTING
    RecipeType<AbstractCookingRecipe> f_44108_ = register("smelting"); // SMELTING

    static <T extends Recipe<?>> RecipeType<T> register(String id) { return BuiltInRegistries.f_256990_.register(new ResourceLocation(id), new RecipeType<T>() {}); }
}
