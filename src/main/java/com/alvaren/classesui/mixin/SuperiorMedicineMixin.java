/*
 * Changes First Aid item healing for stacks that SuperiorItems marks as "medical". A new healer is
 * replaced by a PartHealer whose tick interval and heal count pass through SuperiorBalance. These
 * values read the original healer's suppliers on each call. The item's apply time passes through
 * SuperiorBalance.application. All other stacks keep the original results.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SuperiorBalance;
import com.alvaren.classesui.SuperiorItems;

import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import ichttt.mods.firstaid.common.damagesystem.PartHealer;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "ichttt.mods.firstaid.api.healing.ItemHealing$1", remap = false)
public abstract class SuperiorMedicineMixin {
    @Inject(method = "createNewHealer", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$healing(ItemStack stack, CallbackInfoReturnable<AbstractPartHealer> cir) {
        AbstractPartHealer original = cir.getReturnValue();
        // A null healer stays null, so an item that creates no healer is never given one.
        if (original == null || !SuperiorItems.is(stack, "medical")) return;
        cir.setReturnValue(new PartHealer(
                () -> SuperiorBalance.interval(original.ticksPerHeal.getAsInt()),
                () -> SuperiorBalance.pulses(original.maxHeal.getAsInt()),
                stack));
    }

    @Inject(method = "getApplyTime", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$application(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (SuperiorItems.is(stack, "medical"))
            cir.setReturnValue(SuperiorBalance.application(cir.getReturnValueI()));
    }
}
