/*
 * Stops a targeted AutoGunOperator from treating a PMC entity as opposed while the operator itself
 * counts as friendly to PMCs. Both NpcAiBridge checks must pass before isOpposedTo is forced to
 * false; otherwise the original method decides.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.NpcAiBridge;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "mod.cdv.tnpc.entity.AutoGunOperator", remap = false)
public abstract class NpcPmcRelationshipMixin {
    @Inject(method = "isOpposedTo", at = @At("HEAD"), cancellable = true, remap = false)
    private void alvaren$protectPmc(LivingEntity other, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object lets the mixin refer to the target instance as a LivingEntity.
        if (NpcAiBridge.pmc(other) && NpcAiBridge.friendlyToPmc((LivingEntity)(Object)this)) {
            cir.setReturnValue(false);
        }
    }
}
