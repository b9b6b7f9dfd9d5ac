/*
 * Wraps each living entity's m_6075_ call between ProgressionStealth.begin and end. The entity is
 * passed in at the start, so stealth code running in between can tie sounds to it.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionStealth;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Marks the entity currently ticking so stealth hooks can attribute sounds to it. */
@Mixin(value = LivingEntity.class, priority = 900, remap = false)
public abstract class ProgressionSoundActorMixin {
    @Inject(method = "m_6075_", at = @At("HEAD"), remap = false)
    private void iwh$begin(final CallbackInfo callback) {
        ProgressionStealth.begin((LivingEntity) (Object) this);
    }

    @Inject(method = "m_6075_", at = @At("RETURN"), remap = false)
    private void iwh$end(final CallbackInfo callback) {
        // end takes no entity; if m_6075_ throws, RETURN is not reached and end is not called.
        ProgressionStealth.end();
    }
}
