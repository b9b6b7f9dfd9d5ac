/*
 * While SporeContainment.enabled() is true, getEvoPoints on every Infected returns 0 without
 * running its body. When containment is off, the original value is returned.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.BaseEntities.Infected", remap = false)
public abstract class SporeEvolutionMixin {
    @Inject(method = "getEvoPoints", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$stablePopulation(CallbackInfoReturnable<Integer> cir) {
        // Returning without setting a value leaves the original method to run normally.
        if (!SporeContainment.enabled()) return;
        cir.setReturnValue(0);
    }
}
