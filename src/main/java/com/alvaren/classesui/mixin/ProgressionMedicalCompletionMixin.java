/*
 * Wraps each FirstAid part tick in a before and an after hook that share two per-part fields. At
 * HEAD the part's active healer and current health are saved. At RETURN, if a healer was active
 * when the tick began, health is compared again and the treatment, plus whether health rose, goes
 * first to MasteryItems.trauma and then to ProgressionMedicine.completed. The saved healer is
 * cleared at the end of each tick that returns normally.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.MasteryItems;
import com.alvaren.classesui.ProgressionMedicine;

import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports each tick of an active FirstAid treatment and whether it raised the part's health. */
@Mixin(targets = "ichttt.mods.firstaid.common.damagesystem.DamageablePart", remap = false)
public abstract class ProgressionMedicalCompletionMixin {
    /**
     * Healer active when the current tick began; this one is reported even if the tick replaces or
     * clears activeHealer.
     */
    @Unique
    private AbstractPartHealer iwh$treatment;
    @Unique
    private float iwh$health;

    @Inject(
            method = "tick(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;ZZ)V",
            at = @At("HEAD"), remap = false
    )
    private void iwh$before(
            final Level level, final Player patient,
            final boolean combat, final boolean misc, final CallbackInfo callback
    ) {
        final AbstractDamageablePart part = (AbstractDamageablePart) (Object) this;
        iwh$treatment = part.activeHealer;
        iwh$health = part.currentHealth;
    }

    @Inject(
            method = "tick(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;ZZ)V",
            at = @At("RETURN"), remap = false
    )
    private void iwh$after(
            final Level level, final Player patient,
            final boolean combat, final boolean misc, final CallbackInfo callback
    ) {
        if (iwh$treatment != null) {
            // The comparison is strict, so unchanged or lower health counts as not helped; for
            // example, 4.0 before and 4.0 after gives false.
            final boolean helped = ((AbstractDamageablePart) (Object) this).currentHealth > iwh$health;
            MasteryItems.trauma(patient, iwh$treatment, (AbstractDamageablePart) (Object) this, helped);
            ProgressionMedicine.completed(patient, iwh$treatment, helped);
        }
        iwh$treatment = null;
    }
}
