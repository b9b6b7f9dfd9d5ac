// Stand-in for FirstAid's AbstractPartHealer (not served by any registry): only the members this mod calls.
package ichttt.mods.firstaid.api.damagesystem;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractPartHealer {
    public final ItemStack stack;
    public final java.util.function.IntSupplier maxHeal, ticksPerHeal;

    protected AbstractPartHealer(ItemStack stack) { this(() -> 1, stack, () -> 1); }
    protected AbstractPartHealer(java.util.function.IntSupplier maxHeal, ItemStack stack, java.util.function.IntSupplier ticksPerHeal) { this.maxHeal = maxHeal; this.stack = stack; this.ticksPerHeal = ticksPerHeal; }

    public abstract boolean hasFinished();
}
