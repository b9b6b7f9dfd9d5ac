/*
 * Tags each FirstAid healer with the player applying it. Inside the healing message handler's
 * lambda, the write of a new healer into the part's activeHealer field is redirected.
 * ProgressionMedicine.stamp therefore sees the actor and the healer first, and the original write
 * then happens here.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionMedicine;

import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import ichttt.mods.firstaid.common.network.MessageApplyHealingItem;

import net.minecraft.server.level.ServerPlayer;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Stamps the acting player onto the healer right before FirstAid assigns it
 * to the damaged part.
 */
@Mixin(targets = "ichttt.mods.firstaid.common.network.MessageApplyHealingItem$Handler", remap = false)
public abstract class ProgressionMedicalActorMixin {
    /**
     * A PUTFIELD redirect receives the target object and the new value first, followed by the
     * lambda's own arguments, actor and message; message is unused.
     */
    @Redirect(
            method = "lambda$onMessage$0",
            at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD,
                    target = "Lichttt/mods/firstaid/api/damagesystem/AbstractDamageablePart;"
                            + "activeHealer:Lichttt/mods/firstaid/api/damagesystem/AbstractPartHealer;"),
            remap = false
    )
    private static void iwh$application(
            final AbstractDamageablePart part, final AbstractPartHealer healer,
            final ServerPlayer actor, final MessageApplyHealingItem message
    ) {
        ProgressionMedicine.stamp(actor, healer);
        // The redirect replaces the original write, so this assignment must stay, or the part
        // would never get its healer.
        part.activeHealer = healer;
    }
}
