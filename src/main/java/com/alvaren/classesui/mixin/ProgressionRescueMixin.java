/*
 * Reports FirstAid rescue outcomes to progression by redirecting both ways completeRescue revives
 * a patient: the normal critical-state rescue and the defibrillator rescue. Each redirect calls
 * the original model method with the same arguments. It then passes the acting player, the patient
 * and the result to ProgressionMedicine.rescued. Finally it returns that same result, so FirstAid
 * proceeds exactly as it would have.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionMedicine;

import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import ichttt.mods.firstaid.common.damagesystem.PlayerDamageModel;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Reports FirstAid rescues to progression, reading success from the server's
 * own return value.
 */
@Mixin(targets = "ichttt.mods.firstaid.common.EventHandler", remap = false)
public abstract class ProgressionRescueMixin {
    /**
     * The trailing actor and context parameters are completeRescue's own arguments, appended after
     * the redirected call's ones; context is unused.
     */
    @Redirect(
            method = "completeRescue",
            at = @At(value = "INVOKE",
                    target = "Lichttt/mods/firstaid/common/damagesystem/PlayerDamageModel;"
                            + "rescueFromCriticalState(Lnet/minecraft/world/entity/player/Player;"
                            + "Lichttt/mods/firstaid/api/damagesystem/AbstractPartHealer;Z)Z"),
            remap = false
    )
    private static boolean iwh$rescue(
            final PlayerDamageModel model, final Player patient,
            final AbstractPartHealer stillBroken, final boolean sickness,
            final ServerPlayer actor, @Coerce final Object context
    ) {
        // The real method is called first, so the outcome reported is the one FirstAid acts on,
        // including false when the rescue fails.
        final boolean rescued = model.rescueFromCriticalState(patient, stillBroken, sickness);
        // The report is made whether or not the rescue succeeded; the flag carries the outcome.
        ProgressionMedicine.rescued(actor, patient, rescued);
        return rescued;
    }

    @Redirect(
            method = "completeRescue",
            at = @At(value = "INVOKE",
                    target = "Lichttt/mods/firstaid/common/damagesystem/PlayerDamageModel;"
                            + "defibrillatorRescueFromCriticalState(Lnet/minecraft/world/entity/player/Player;Z)Z"),
            remap = false
    )
    private static boolean iwh$defib(
            final PlayerDamageModel model, final Player patient, final boolean sickness,
            final ServerPlayer actor, @Coerce final Object context
    ) {
        // Same order as the normal rescue: the real call, then the report, then the unchanged
        // result is returned.
        final boolean rescued = model.defibrillatorRescueFromCriticalState(patient, sickness);
        ProgressionMedicine.rescued(actor, patient, rescued);
        return rescued;
    }
}
