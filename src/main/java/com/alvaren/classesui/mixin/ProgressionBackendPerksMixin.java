/*
 * Makes every call to PMMO's PerkRegistry.executePerk return a new empty CompoundTag at once, so
 * none of that method's own body runs.
 */
package com.alvaren.classesui.mixin;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "harmonised.pmmo.registry.PerkRegistry", remap = false)
public abstract class ProgressionBackendPerksMixin {
    @Inject(method = "executePerk", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$backendOnly(CallbackInfoReturnable<CompoundTag> cir) {
        cir.setReturnValue(new CompoundTag());
    }
}
