/*
 * Wraps each call to LivingEntity.m_6475_ with ProgressionCombat. On entry,
 * ProgressionCombat.before builds a Hit for this entity and damage source. On return, that Hit is
 * handed to ProgressionCombat.after.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionCombat;

import java.util.ArrayDeque;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class ProgressionActualDamageMixin {
    /**
     * A stack per entity pairs each after with its own before even if m_6475_ runs again on the
     * same entity inside an outer call, last pushed first popped. The isEmpty check avoids pop,
     * which ArrayDeque throws on when empty.
     */
    @Unique private final ArrayDeque<ProgressionCombat.Hit> iwh$hits = new ArrayDeque<>();

    @Inject(method = "m_6475_", at = @At("HEAD"), remap = false)
    private void iwh$before(DamageSource source, float damage, CallbackInfo ci) {
        iwh$hits.push(ProgressionCombat.before((LivingEntity)(Object)this, source));
    }

    @Inject(method = "m_6475_", at = @At("RETURN"), remap = false)
    private void iwh$after(DamageSource source, float damage, CallbackInfo ci) {
        if (!iwh$hits.isEmpty()) ProgressionCombat.after((LivingEntity)(Object)this, iwh$hits.pop());
    }
}
