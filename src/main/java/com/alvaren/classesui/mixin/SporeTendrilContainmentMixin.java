/*
 * Cancels InfectionTendril's Spread and eatTheFood at their start whenever
 * SporeContainment.enabled() is true; with containment off, both run unchanged. The flag is read
 * on every call, so a change applies at once.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.Utility.InfectionTendril", remap = false)
public abstract class SporeTendrilContainmentMixin {
    @Inject(method = {"Spread", "eatTheFood"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$noEcology(CallbackInfo ci) {
        if (SporeContainment.enabled()) ci.cancel();
    }
}
