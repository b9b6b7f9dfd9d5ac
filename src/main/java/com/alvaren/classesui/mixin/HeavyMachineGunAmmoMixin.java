/*
 * The heavy machine gun's fire check is replaced: a shot is allowed only when the gun is not
 * overloaded and SurvivalExpansion.consumeHeavyAmmo succeeds for the player, and the original
 * check never runs.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SurvivalExpansion;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.scarasol.zombiekit.entity.mechanics.HeavyMachineGunEntity", remap = false)
public abstract class HeavyMachineGunAmmoMixin {
	@Shadow(remap = false)
	public abstract boolean getOverload();

	@Inject(method = "checkCanFire", at = @At("HEAD"), cancellable = true, remap = false)
	private void alvaren$consumeTaczAmmo(Player player, CallbackInfoReturnable<Boolean> cir) {
		// The && short-circuits, so an overloaded gun returns false without asking
		// SurvivalExpansion to consume any ammunition.
		cir.setReturnValue(!getOverload() && SurvivalExpansion.consumeHeavyAmmo(player));
	}
}
