/*
 * Before a vehicle gun bullet runs its block-hit logic, the gun, the number argument and the hit
 * position are passed to MtsBallistics.impact; nothing is cancelled, so the original logic still
 * runs afterwards.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.MtsBallistics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "minecrafttransportsimulator.entities.instances.EntityBullet", remap = false)
public abstract class CaliberMtsImpactMixin {

	@Inject(method = "performBlockHitLogic", at = @At("HEAD"))
	private static void alvaren$impact(@Coerce Object gun, int number, @Coerce Object pos, @Coerce Object side, CallbackInfo ci) {
		MtsBallistics.impact(gun, number, pos);
	}
}
