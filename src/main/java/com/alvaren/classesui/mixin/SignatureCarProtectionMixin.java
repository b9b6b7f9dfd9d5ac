/*
 * Routes every increase in car damage through MasteryItems.vehicleDamage before setDamage stores
 * it, using getDamage as the old value. Decreases and unchanged values pass through untouched.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.MasteryItems;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "de.maxhenkel.car.entity.car.base.EntityCarDamageBase", remap = false)
public abstract class SignatureCarProtectionMixin {
    @Shadow public abstract float getDamage();

    @ModifyVariable(method = "setDamage", at = @At("HEAD"), argsOnly = true, remap = false)
    private float iwh$protect(float value) {
        float old = getDamage();
        // Example: old 10 and incoming 30 gives an increase of 20 for vehicleDamage; if that
        // returns 5, setDamage stores 15. If the value is at or below old, it is kept as given, so
        // repairs are not scaled.
        return value > old ? old + MasteryItems.vehicleDamage((Entity) (Object) this, value - old) : value;
    }
}
