/*
 * Hands a targeted projectile class over to PenetratingFlight. In the tick method m_8119_, right
 * after updateHeading, an eligible projectile gets PenetratingFlight.sbwTick and the rest of that
 * tick is skipped. In m_5790_, the projectile's own m_146870_ call goes through only when
 * PenetratingFlight.active reports false, so an active round passes that point untouched.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.PenetratingFlight;

import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.atsuishio.superbwarfare.entity.projectile.ProjectileEntity", remap = false)
public abstract class PenetrationSbwFlightMixin {
    /**
     * The AFTER shift runs the hook once updateHeading has finished, so sbwTick starts from the
     * updated heading.
     */
    @Inject(method = "m_8119_", at = @At(value = "INVOKE", target = "Lcom/atsuishio/superbwarfare/entity/projectile/ProjectileEntity;updateHeading()V", shift = At.Shift.AFTER), cancellable = true)
    private void alvaren$flight(CallbackInfo ci) {
        Projectile projectile = (Projectile)(Object)this;
        if (PenetratingFlight.sbwEligible(projectile)) {
            PenetratingFlight.sbwTick(projectile);
            ci.cancel();
        }
    }

    @Redirect(method = "m_5790_", at = @At(value = "INVOKE", target = "Lcom/atsuishio/superbwarfare/entity/projectile/ProjectileEntity;m_146870_()V"))
    private void alvaren$continue(@Coerce Object self) {
        Projectile projectile = (Projectile)self;
        if (!PenetratingFlight.active(projectile)) projectile.m_146870_();
    }
}
