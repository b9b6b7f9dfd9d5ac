// Stand-in for Minecraft's Item (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final FoodProperties food;

    public Item() { this(64, null); }
    public Item(int maxStackSize, FoodProperties food) { this.maxStackSize = maxStackSize; this.food = food; }

    @Override public Item m_5456_() { return this; } // asItem
    public int maxStackSize() { return maxStackSize; }
    /**
     * A new holder each call; Minecraft keeps one per item.
     */
    public net.minecraft.core.Holder.Reference<Item> m_204114_() { return new net.minecraft.core.Holder.Reference<>(this); } // builtInRegistryHolder
    public boolean m_41472_() { return food != null; } // isEdible
    public FoodProperties m_41473_() { return food; } // getFoodProperties
    public float m_8102_(ItemStack stack, BlockState state) { return 1.0F; } // getDestroySpeed
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext ctx) { return net.minecraft.world.InteractionResult.PASS; } // useOn
    private int maxDamage;
    /** Registration's durability (Item.Properties); 0 for items that do not wear. */
    public Item durability(int value) { maxDamage = value; return this; }
    public int m_41462_() { return maxDamage; } // getMaxDamage
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return false; }
    /** Forge: ToolAction support; tool classes answer for their own actions. */
    public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) { return false; }
    /**
     * Gives the namespaced id; Minecraft's gives only the path.
     */
    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }
}
