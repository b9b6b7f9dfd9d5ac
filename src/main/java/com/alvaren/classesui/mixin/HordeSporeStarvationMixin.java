/*
 * Infected entities whose persistent data passes the m_128403_ test for lw_horde_group_v2 report
 * that they cannot starve, and all others fall through to the original canStarve.
 */
package com.alvaren.classesui.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.BaseEntities.Infected", remap = false)
public abstract class HordeSporeStarvationMixin {
	@Inject(method = "canStarve", at = @At("HEAD"), cancellable = true, remap = false)
	private void alvaren$finitePatrolLifetime(CallbackInfoReturnable<Boolean> cir) {
		// This is the same key test the despawn filter uses, so both hooks treat the same entities
		// as horde members.
		if (((Entity)(Object)this).getPersistentData().m_128403_("lw_horde_group_v2"))
			cir.setReturnValue(false);
	}
}
