/*
 * Intercepts ClientMobModelHelper.getActualModelType for entities that SporeRagdolls.supported
 * accepts. It calls the static GenericRigExtractor.canExtract through reflection and, if that
 * returns true, returns SporeRagdolls.generic(). Unsupported entities, or a false answer, fall
 * through to the original method.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeRagdolls;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.raiiiden.ragdollified.client.ClientMobModelHelper", remap = false)
public abstract class SporeRagdollClientMixin {
    @Inject(method = "getActualModelType", at = @At("HEAD"), cancellable = true, remap = false)
    private static void iwh$measuredModel(LivingEntity entity, CallbackInfoReturnable<Object> cir) {
        if (!SporeRagdolls.supported(entity)) return;
        try {
            // The class and method are looked up by name on every call. Passing null as the
            // receiver works because invoke on a static method ignores it.
            if ((Boolean) Class.forName("com.raiiiden.ragdollified.client.GenericRigExtractor")
                    .getMethod("canExtract", LivingEntity.class).invoke(null, entity)) {
                cir.setReturnValue(SporeRagdolls.generic());
            }
        } catch (ReflectiveOperationException failure) {
            // Any lookup or invocation failure is rethrown as an unchecked IllegalStateException,
            // so it propagates out of the model lookup instead of falling back to the original.
            throw new IllegalStateException("Spore model extraction failed", failure);
        }
    }
}
