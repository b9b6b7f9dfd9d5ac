// Stand-in for Minecraft's RecipeManager  (the host; not served by any registry): the loaded recipes, matched against a container.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    /** Adds a recipe (what a datapack reload does). */
    public void add(Recipe<?> recipe) { recipes.add(recipe); }
    public Collection<Recipe<?>> m_44051_() { return recipes; } // getRecipes
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) { // getRecipeFor
        for (Recipe<?> r : recipes) if (r.m_6671_() == type && ((T) r).m_5818_(container, level)) return Optional.of((T) r);
        return Optional.empty();
    }
}
