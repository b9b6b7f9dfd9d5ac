/*
 * Skips OvergrownSpawnerEntity.feed at its start whenever SporeContainment.enabled() is true. The
 * flag is read on each call, so a toggle takes effect on the next feed.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.SBlockEntities.OvergrownSpawnerEntity", remap = false)
public abstract class SporeFeederContainmentMixin {
    @Inject(method = "feed", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$noBiomassFeeding(CallbackInfo ci) {
        if (SporeContainment.enabled()) ci.cancel();
    }
}
