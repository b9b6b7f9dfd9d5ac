/*
 * Widens what the targeted ScavengerEntity and SoldierEntity classes accept as a target. Before
 * their own isValidTarget logic runs, NpcAiBridge.hostileExpansionTarget is asked about the other
 * entity, and a yes forces true. A no leaves the original check to decide, so this hook can add
 * targets but never removes them.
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
@Mixin(targets = {
        "com.corrinedev.tachostiles.common.entity.ScavengerEntity",
        "com.corrinedev.tachostiles.common.entity.SoldierEntity"
}, remap = false)
public abstract class HostilesTargetsMixin {
    @Inject(method = "isValidTarget", at = @At("HEAD"), cancellable = true, remap = false)
    private void alvaren$recognizeModdedThreats(LivingEntity other, CallbackInfoReturnable<Boolean> cir) {
        if (NpcAiBridge.hostileExpansionTarget(other)) cir.setReturnValue(true);
    }
}
