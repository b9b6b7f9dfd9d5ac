/*
 * Cancels the Womb target's summon method at its start whenever SporeContainment.enabled() is
 * true; otherwise summon runs as written.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.Organoids.Womb", remap = false)
public abstract class SporeWombContainmentMixin {
    /**
     * remap = false keeps the literal name summon, since the target is not a Minecraft class with
     * mapped names.
     */
    @Inject(method = "summon", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$noEcology(CallbackInfo ci) { if (SporeContainment.enabled()) ci.cancel(); }
}
