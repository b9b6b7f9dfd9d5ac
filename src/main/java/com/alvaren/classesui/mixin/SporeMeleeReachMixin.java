/*
 * Before CustomMeleeAttackGoal.checkAndPerformAttack runs, asks SporeContainment.meleeAllowed
 * about the goal's mob and its target. A false answer cancels the call, so no attack check happens
 * on that call. The distance argument is not passed on.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.AI.CustomMeleeAttackGoal", remap = false)
public abstract class SporeMeleeReachMixin {
    /**
     * The goal's own mob field, shadowed so the attacker can be handed to the containment check.
     */
    @Shadow @Final protected PathfinderMob mob;

    @Inject(method = "checkAndPerformAttack", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$fairReach(LivingEntity target, double distance, CallbackInfo ci) {
        if (!SporeContainment.meleeAllowed(mob, target)) ci.cancel();
    }
}
