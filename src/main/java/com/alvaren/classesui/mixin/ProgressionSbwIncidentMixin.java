/*
 * Measures how much health a vehicle lost in one m_6469_ call. The HEAD hook stores the value of
 * getHealth, and the RETURN hook reads it again. The difference and a non-player-cause flag then
 * go to ProgressionVehicles.damaged.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionVehicles;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports the health a vehicle actually lost from a hit, and whether a
 * non-player entity caused it.
 */
@Mixin(targets = "com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity", remap = false)
public abstract class ProgressionSbwIncidentMixin {
    @Unique
    private double iwh$beforeHit;

    @Inject(method = "m_6469_", at = @At("HEAD"), remap = false)
    private void iwh$before(
            final DamageSource source, final float amount,
            final CallbackInfoReturnable<Boolean> callback
    ) {
        iwh$beforeHit = ProgressionVehicles.number(this, "getHealth");
    }

    @Inject(method = "m_6469_", at = @At("RETURN"), remap = false)
    private void iwh$after(
            final DamageSource source, final float amount,
            final CallbackInfoReturnable<Boolean> callback
    ) {
        // Before minus after, so 100 before and 70 after gives 30; a heal or a hit with no effect
        // gives zero or a negative number, which is passed on as is.
        final double damage = iwh$beforeHit - ProgressionVehicles.number(this, "getHealth");
        // True only when m_7639_ returns a non-null entity that is not a Player; no entity and a
        // player entity both give false.
        final boolean creator = source.m_7639_() != null
                && !(source.m_7639_() instanceof Player);
        // Called after every m_6469_ call that returns normally, even when no health was lost.
        ProgressionVehicles.damaged((Entity) (Object) this, damage, creator);
    }
}
