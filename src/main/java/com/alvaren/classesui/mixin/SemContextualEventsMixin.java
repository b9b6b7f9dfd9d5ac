/*
 * Runs at the start of execute on three SimpleEnemyMod event types and asks
 * AmbientPopulation.admitNativeGroup whether the level and position may host the event. On a
 * refusal the event returns false without running its body; otherwise it runs as usual. @Pseudo
 * lets these targets be named without being on the compile classpath.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.AmbientPopulation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "net.nekoyuni.SimpleEnemyMod.procedural.events.type.PatrolEvent",
        "net.nekoyuni.SimpleEnemyMod.procedural.events.type.CombatEvent",
        "net.nekoyuni.SimpleEnemyMod.procedural.events.type.CaveExtractionEvent"
}, remap = false)
public abstract class SemContextualEventsMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$siteAdmission(ServerLevel level, ServerPlayer player, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value on this cancellable callback also cancels the method. The player
        // argument plays no part in the check.
        if (!AmbientPopulation.admitNativeGroup(level, pos)) cir.setReturnValue(false);
    }
}
