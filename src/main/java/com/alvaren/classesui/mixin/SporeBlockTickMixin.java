/*
 * Hooks the start of two BlockStateBase methods, m_222963_ and m_222972_, and asks
 * SporeContainment.dormant about the state the call is made on.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SporeContainment;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Cancels block ticks of states that containment marks dormant.
@Mixin(value = BlockBehaviour.BlockStateBase.class, remap = false)
public abstract class SporeBlockTickMixin {
    /**
     * Because the handler takes only a CallbackInfo, one method can serve both targets without
     * declaring their parameters.
     */
    @Inject(method = {"m_222963_", "m_222972_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$staticContamination(CallbackInfo ci) {
        if (SporeContainment.dormant((BlockState) (Object) this)) ci.cancel();
    }
}
