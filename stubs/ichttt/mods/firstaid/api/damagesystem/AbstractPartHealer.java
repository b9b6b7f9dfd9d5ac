// Stand-in for FirstAid's AbstractPartHealer (not served by any registry): only the members this mod calls.
package ichttt.mods.firstaid.api.damagesystem;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractPartHealer {
    public final ItemStack stack;

    protected AbstractPartHealer(ItemStack stack) { this.stack = stack; }

    public abstract boolean hasFinished();
}
