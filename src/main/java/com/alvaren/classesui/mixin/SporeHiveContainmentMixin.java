/*
 * While SporeContainment.enabled() is true, cancels each of the seven listed Proto methods at
 * their start. When containment is off, all of them run unchanged. A plain CallbackInfo handler
 * fits void targets only.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.Organoids.Proto", remap = false)
public abstract class SporeHiveContainmentMixin {
    @Inject(method = {"summonMob", "SummonConstructor", "SummonHelpers", "generateCasing", "griefBlocks", "spreadBlocksAroundDeath", "SpreadFoliageAndConvert"},
            at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$dormantHive(CallbackInfo ci) {
        if (SporeContainment.enabled()) ci.cancel();
    }
}
