/*
 * Stops the target's SummonStoredEntity method before its body runs whenever
 * SporeContainment.enabled() is true, and leaves it untouched otherwise.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.Organoids.Verwa", remap = false)
public abstract class SporeVerwaContainmentMixin {
    @Inject(method = "SummonStoredEntity", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$noEcology(CallbackInfo ci) { if (SporeContainment.enabled()) ci.cancel(); }
}
