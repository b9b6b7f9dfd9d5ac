/*
 * While SporeContainment.enabled() is true, skips HiveTumor's summonMob, SummonProto and
 * SpreadFoliageAndConvert at their start; when containment is off they run unchanged. The Proto
 * hook applies the same rule to Proto's methods.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.Organoids.HiveTumor", remap = false)
public abstract class SporeTumorContainmentMixin {
    @Inject(method = {"summonMob", "SummonProto", "SpreadFoliageAndConvert"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$dormantTumor(CallbackInfo ci) {
        if (SporeContainment.enabled()) ci.cancel();
    }
}
