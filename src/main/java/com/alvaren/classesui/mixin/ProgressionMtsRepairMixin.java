/*
 * Hands MTS item repairs to progression. Inside doEntityInteraction, the call that sets a computed
 * variable is redirected to ProgressionMts.repair. That method receives the item, the variable,
 * the intended value and the server flag, plus the interacting player and data taken from the
 * outer method's arguments.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionMts;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Routes item repairs of MTS entities through progression. */
@Mixin(targets = "minecrafttransportsimulator.items.instances.ItemItem", remap = false)
public abstract class ProgressionMtsRepairMixin {
    @Redirect(
            method = "doEntityInteraction",
            at = @At(value = "INVOKE",
                    target = "Lminecrafttransportsimulator/baseclasses/ComputedVariable;"
                            + "setTo(DZ)V"),
            remap = false
    )
    private void iwh$repair(
            @Coerce final Object variable, final double value, final boolean server,
            @Coerce final Object player, @Coerce final Object held,
            @Coerce final Object data, final boolean landVehicle
    ) {
        // The original setTo is not called here, so whether the variable changes at all depends
        // entirely on ProgressionMts.repair.
        ProgressionMts.repair(this, variable, value, server, player, data);
    }
}
