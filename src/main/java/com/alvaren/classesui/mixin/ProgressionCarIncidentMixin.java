/*
 * Measures the damage a single car collision adds. The HEAD hook records getDamage before
 * onCollision runs. The RETURN hook reports the difference to ProgressionVehicles.damaged with the
 * flag true; damage of 12 before and 20 after reports 8.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionVehicles;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "de.maxhenkel.car.entity.car.base.EntityCarDamageBase", remap = false)
public abstract class ProgressionCarIncidentMixin {
    /**
     * Set per car instance at the start of onCollision and read by the matching RETURN hook of the
     * same call.
     */
    @Unique private double iwh$beforeCollision;

    @Inject(method = "onCollision", at = @At("HEAD"), remap = false)
    private void iwh$before(float speed, CallbackInfo ci) {
        iwh$beforeCollision = ProgressionVehicles.number(this, "getDamage");
    }

    @Inject(method = "onCollision", at = @At("RETURN"), remap = false)
    private void iwh$after(float speed, CallbackInfo ci) {
        ProgressionVehicles.damaged((Entity)(Object)this, ProgressionVehicles.number(this, "getDamage") - iwh$beforeCollision, true);
    }
}
