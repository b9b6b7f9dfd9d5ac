// Stand-in for Immersive Engineering's BlueprintCraftingRecipe (not served by any registry): an engineer's workbench
// recipe: its output and how many crafts the inputs allow.
package blusunrize.immersiveengineering.api.crafting;

import java.util.function.Supplier;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BlueprintCraftingRecipe {
    public final Supplier<ItemStack> output;
    private final Item input;
    private final int count;

    /** One input item, count of it per craft. */
    public BlueprintCraftingRecipe(ItemStack output, Item input, int count) { this.output = () -> output; this.input = input; this.count = count; }

    public int getMaxCrafted(NonNullList<ItemStack> inputs) { return inputs.stream().filter(s -> s.m_150930_(input)).mapToInt(ItemStack::m_41613_).sum() / count; }
}
