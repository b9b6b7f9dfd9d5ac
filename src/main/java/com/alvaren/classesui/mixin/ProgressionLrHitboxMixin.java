/*
 * Lets progression reshape melee hit detection: after the combat library's getHitbox has built its
 * target filter, that filter goes to ProgressionEquipment.hitbox, and whatever that method returns
 * replaces it.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionEquipment;

import me.xjqsh.lrtactical.api.collision.ITargetFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 改写 getHitbox 返回的命中形状。*/
@Mixin(targets = "me.xjqsh.lrtactical.item.melee.CombatData$MeleeAttackInfo", remap = false)
public abstract class ProgressionLrHitboxMixin {
    @Inject(method = "getHitbox", at = @At("RETURN"), cancellable = true, remap = false)
    private void iwh$personal(CallbackInfoReturnable<ITargetFilter> callback) {
        // Runs at RETURN, so the library's own filter already exists and is passed in unchanged as
        // the starting point.
        callback.setReturnValue(ProgressionEquipment.hitbox(callback.getReturnValue()));
    }
}
