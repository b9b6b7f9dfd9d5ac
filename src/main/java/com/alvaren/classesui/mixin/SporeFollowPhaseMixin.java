/*
 * Replaces the repath decision of FollowOthersGoal. At construction each goal stores an offset,
 * m_19879_ modulo 20, taken from its mob. From then on, shouldRepath is true only on ticks where
 * the mob's f_19797_ counter plus that offset is a multiple of 20, so mobs with different offsets
 * repath on different ticks.
 */
package com.alvaren.classesui.mixin;

import com.google.common.base.Predicate;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.AI.LocHiv.FollowOthersGoal", remap = false)
public abstract class SporeFollowPhaseMixin {
    /**
     * Offset in 0 to 19. floorMod keeps it non-negative even for a negative m_19879_; for example,
     * -3 gives 17.
     */
    @Unique private int iwh$phase;
    @Unique private Mob iwh$mob;

    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void iwh$capturePhase(@Coerce Object infected, Class<?> partner, Predicate<?> predicate, CallbackInfo ci) {
        iwh$mob = (Mob) infected;
        iwh$phase = Math.floorMod(iwh$mob.m_19879_(), 20);
    }

    @Inject(method = "shouldRepath", at = @At("RETURN"), cancellable = true, remap = false)
    private void iwh$spreadPaths(CallbackInfoReturnable<Boolean> cir) {
        // The original result is discarded. Example: with phase 7, a counter of 13 gives 20 % 20
        // == 0, so the result is true; the next true comes at counter 33. This relies on the
        // constructor hook having set iwh$mob.
        cir.setReturnValue((iwh$mob.f_19797_ + iwh$phase) % 20 == 0);
    }
}
