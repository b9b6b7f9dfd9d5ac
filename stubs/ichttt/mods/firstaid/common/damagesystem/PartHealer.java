// Stand-in for FirstAid's PartHealer (not served by any registry): a healer of maxHeal pulses, one every ticksPerHeal ticks.
package ichttt.mods.firstaid.common.damagesystem;

import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import java.util.function.IntSupplier;
import net.minecraft.world.item.ItemStack;

public class PartHealer extends AbstractPartHealer {
    public PartHealer(IntSupplier ticksPerHeal, IntSupplier maxHeal, ItemStack stack) { super(maxHeal, stack, ticksPerHeal); }

    /** FirstAid's healing tick is not modelled: the healer is still running. */
    @Override public boolean hasFinished() { return false; }
}
