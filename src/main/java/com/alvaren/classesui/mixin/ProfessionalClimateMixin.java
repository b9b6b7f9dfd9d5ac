/*
 * Passes Cold Sweat temperature results through ProfessionalBonuses. After modifyFromAttribute
 * computes its double, ProfessionalBonuses.threshold replaces it, using the same entity and trait,
 * for any living entity. After getEquilibriumDelta returns, ProfessionalBonuses.recovery replaces
 * the delta only when the entity is a Player. Other entities keep the original delta.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProfessionalBonuses;
import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;
import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.momosoftworks.coldsweat.common.capability.temperature.AbstractTempCap", remap = false)
public abstract class ProfessionalClimateMixin {
    /**
     * The full descriptor pins the hook to the one modifyFromAttribute overload that takes an
     * entity, trait, modifier list and double.
     */
    @Inject(method = "modifyFromAttribute(Lnet/minecraft/world/entity/LivingEntity;Lcom/momosoftworks/coldsweat/api/util/Temperature$Trait;Ljava/util/List;D)D",
            at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$threshold(LivingEntity entity, Temperature.Trait trait, List<TempModifier> modifiers, double base, CallbackInfoReturnable<Double> cir) {
        // getReturnValueD reads the primitive double result that the original method produced.
        cir.setReturnValue(ProfessionalBonuses.threshold(entity, trait, cir.getReturnValueD()));
    }

    @Inject(method = "getEquilibriumDelta", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$recovery(double core, LivingEntity entity, CallbackInfoReturnable<Double> cir) {
        if (entity instanceof Player p) cir.setReturnValue(ProfessionalBonuses.recovery(p, core, cir.getReturnValueD()));
    }
}
