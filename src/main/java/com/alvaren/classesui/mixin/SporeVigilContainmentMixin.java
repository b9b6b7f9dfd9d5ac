/*
 * Cancels the Vigil target's SummonInfected method at its start while SporeContainment.enabled()
 * is true, so the call then does nothing.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.Organoids.Vigil", remap = false)
public abstract class SporeVigilContainmentMixin {
    /**
     * The target is void, so cancelling at HEAD needs no replacement return value.
     */
    @Inject(method = "SummonInfected", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$noNativeRaid(CallbackInfo ci) { if (SporeContainment.enabled()) ci.cancel(); }
}
