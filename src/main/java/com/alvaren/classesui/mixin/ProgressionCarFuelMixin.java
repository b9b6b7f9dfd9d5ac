/*
 * Gates the car's accelerating fuel use on ProgressionVehicles.fuel, which gets the car and an
 * amount of 1. When it returns 0, the original acceleratingFuelTick is skipped for that call.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionVehicles;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "de.maxhenkel.car.entity.car.base.EntityCarFuelBase", remap = false)
public abstract class ProgressionCarFuelMixin {
    @Inject(method = "acceleratingFuelTick", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$fuel(CallbackInfo ci) {
        if (ProgressionVehicles.fuel((Entity)(Object)this, 1) == 0) ci.cancel();
    }
}
