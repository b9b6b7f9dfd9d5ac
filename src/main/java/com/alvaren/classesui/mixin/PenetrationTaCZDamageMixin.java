/*
 * Adjusts a targeted kinetic bullet entity. At the start of each onBulletTick, a bullet rejected
 * by BallisticPenetration.safeFlight has m_146870_ called on it, and the rest of the tick is
 * cancelled. Every getDamage result is multiplied by BallisticPenetration.fraction for that
 * bullet.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.BallisticPenetration;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.entity.EntityKineticBullet", remap = false)
public abstract class PenetrationTaCZDamageMixin {
    @Inject(method = "onBulletTick", at = @At("HEAD"), cancellable = true)
    private void alvaren$loadedOnly(CallbackInfo ci) {
        Projectile bullet = (Projectile) (Object) this;
        if (!BallisticPenetration.safeFlight(bullet)) { bullet.m_146870_(); ci.cancel(); }
    }

    @Inject(method = "getDamage", at = @At("RETURN"), cancellable = true)
    private void alvaren$residual(Vec3 hit, CallbackInfoReturnable<Float> cir) {
        // The product is computed in double and narrowed to float; a base of 10.0 with a fraction
        // of 0.6 returns 6.0.
        cir.setReturnValue((float) (cir.getReturnValue() * BallisticPenetration.fraction((Projectile) (Object) this)));
    }
}
