/*
 * Reports every Entity.m_142687_ call to ProgressionCombat.removed, with the entity and its
 * removal reason, before the original method body runs. The call itself is never cancelled or
 * altered.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionCombat;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Entity.class, remap = false)
public abstract class ProgressionFinalDeathMixin {
    @Inject(method = "m_142687_", at = @At("HEAD"), remap = false)
    private void iwh$removed(Entity.RemovalReason reason, CallbackInfo ci) {
        ProgressionCombat.removed((Entity)(Object)this, reason);
    }
}
