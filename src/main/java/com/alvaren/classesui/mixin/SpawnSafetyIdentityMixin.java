/*
 * When Entity.onAddedToWorld reaches its end, passes the entity to SpawnSafety.markExisting,
 * except when its level's f_46443_ flag is true. The hook applies to every Entity subclass.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SpawnSafety;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class SpawnSafetyIdentityMixin {
    @Inject(method = "onAddedToWorld", at = @At("TAIL"), remap = false)
    private void iwh$rememberExisting(CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;
        if (!entity.m_9236_().f_46443_) SpawnSafety.markExisting(entity);
    }
}
