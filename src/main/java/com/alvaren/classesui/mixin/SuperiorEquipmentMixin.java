/*
 * Adjusts three results an ItemStack returns once the original method finishes. The first is an
 * integer passed through ImprovisedEquipment.maximum. The second is a block-state speed that
 * improvised stacks lower and efficient superior stacks raise. The third is a display name that
 * gains an "Improvised " prefix. Each hook gets the stack by casting the mixin instance to
 * ItemStack.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ImprovisedEquipment;
import com.alvaren.classesui.SuperiorEquipment;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class SuperiorEquipmentMixin {
    @Inject(method = "m_41776_", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$durability(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        int maximum = cir.getReturnValueI();
        cir.setReturnValue(ImprovisedEquipment.maximum(stack, maximum));
    }
    @Inject(method = "m_41691_", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$tool(BlockState state, CallbackInfoReturnable<Float> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        float speed = cir.getReturnValueF();
        // Speeds of 1.0 and below never change. For example, 5.0 becomes 3.0 for an improvised
        // stack, and 3.6 if that stack is also efficient.
        if (speed > 1.0F) {
            if (ImprovisedEquipment.is(stack)) speed *= 0.6F;
            if (SuperiorEquipment.efficient(stack)) speed *= 1.2F;
            cir.setReturnValue(speed);
        }
    }
    @Inject(method = "m_41786_", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$name(CallbackInfoReturnable<Component> cir) {
        // The prefix component comes first and the original name is appended to it.
        if (ImprovisedEquipment.is((ItemStack) (Object) this))
            cir.setReturnValue(Component.m_237113_("Improvised ").m_7220_(cir.getReturnValue()));
    }
}
