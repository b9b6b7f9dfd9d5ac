/*
 * Before a kinetic bullet spreads shotgun damage across its pellets, the bullet and the pellet
 * count go to BallisticAdapters.pellets; nothing is cancelled, so the original spreading still
 * runs afterwards.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.BallisticAdapters;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.tacz.guns.entity.EntityKineticBullet", remap = false)
public abstract class CaliberTaCZPelletsMixin {

    @Inject(method = "applyShotgunDamageSpread", at = @At("HEAD"))
    private void alvaren$pellets(int pellets, CallbackInfo ci) {
        BallisticAdapters.pellets((Entity) (Object) this, pellets);
    }
}
