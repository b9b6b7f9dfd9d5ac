/*
 * Makes MobModelHelper.getModelTypeFromEntity return SporeRagdolls.generic() at once for entities
 * that SporeRagdolls.supported accepts; other entities go through the original lookup. Unlike the
 * getActualModelType hook, no canExtract check is made here.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeRagdolls;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.raiiiden.ragdollified.MobModelHelper", remap = false)
public abstract class SporeRagdollModelMixin {
    @Inject(method = "getModelTypeFromEntity", at = @At("HEAD"), cancellable = true, remap = false)
    private static void iwh$spore(LivingEntity entity, CallbackInfoReturnable<Object> cir) {
        if (SporeRagdolls.supported(entity)) cir.setReturnValue(SporeRagdolls.generic());
    }
}
