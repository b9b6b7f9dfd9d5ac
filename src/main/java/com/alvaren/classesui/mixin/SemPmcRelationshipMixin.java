/*
 * Makes UnitFactionTags.isFriendlyToPmc return true at once for any entity that
 * NpcAiBridge.friendlyToPmc accepts. For all other entities the original check decides.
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
@Mixin(targets = "net.nekoyuni.SimpleEnemyMod.entity.unit.util.UnitFactionTags", remap = false)
public abstract class SemPmcRelationshipMixin {
    @Inject(method = "isFriendlyToPmc", at = @At("HEAD"), cancellable = true, remap = false)
    private static void alvaren$recognizeSurvivors(LivingEntity other, CallbackInfoReturnable<Boolean> cir) {
        // A false answer falls through to the original method, so this hook can only add friendly
        // entities and never removes one.
        if (NpcAiBridge.friendlyToPmc(other)) cir.setReturnValue(true);
    }
}
