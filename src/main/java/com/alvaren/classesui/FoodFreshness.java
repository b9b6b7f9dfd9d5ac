/*
 * Helpers for stacks whose NBT carries the spoiled: timer and maximum keys. They match stacks
 * while ignoring those keys, gather non-empty crafting inputs, and blend the spoil progress of two
 * stacks.
 */
package com.alvaren.classesui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

public final class FoodFreshness {
    public static final String TIMER = "spoiled:SpoilTimer";
    public static final String MAX = "spoiled:SpoilMaxTime";

    /**
     * Works on a copy of the tag with both spoil keys removed, so stacks that differ only in spoil
     * progress compare equal.
     */
    private static CompoundTag identity(ItemStack stack) {
        CompoundTag tag = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();
        tag.m_128473_(TIMER);
        tag.m_128473_(MAX);
        return tag;
    }

    public static boolean compatible(ItemStack first, ItemStack second) {
        return !first.m_41619_() && !second.m_41619_() && first.m_150930_(second.m_41720_())
                && identity(first).equals(identity(second));
    }

    public static List<ItemStack> inputs(CraftingContainer container) {
        List<ItemStack> out = new ArrayList<>();
        // Keeps only non-empty slots, in slot order.
        for (int i = 0; i < container.m_6643_(); i++) if (!container.m_8020_(i).m_41619_()) out.add(container.m_8020_(i));
        return out;
    }

    /**
     * Each stack's progress is its timer over its own max; untagged stacks count as fresh, and
     * Math.max guards a zero max. The count-weighted average is rescaled to fallbackMax and
     * rounded up. For example, 2 items at 50/100 plus 2 untagged items with fallbackMax 200 give
     * 1.0*200/4 = 50, and the 1e-9 stops floating error from turning an exact 50 into 51.
     */
    public static int mixedAge(ItemStack first, ItemStack second, int fallbackMax) {
        int firstMax = first.m_41782_() ? first.m_41783_().m_128451_(MAX) : fallbackMax;
        int secondMax = second.m_41782_() ? second.m_41783_().m_128451_(MAX) : fallbackMax;
        double firstFraction = first.m_41782_() ? first.m_41783_().m_128451_(TIMER) / (double) Math.max(1, firstMax) : 0.0;
        double secondFraction = second.m_41782_() ? second.m_41783_().m_128451_(TIMER) / (double) Math.max(1, secondMax) : 0.0;
        double weightedFraction = firstFraction * first.m_41613_() + secondFraction * second.m_41613_();
        return (int) Math.ceil(weightedFraction * fallbackMax / (first.m_41613_() + second.m_41613_()) - 1e-9);
    }
}
