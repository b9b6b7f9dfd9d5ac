/*
 * The serving a feast block hands out is marked with the boolean NBT key alvaren_prepared_food_v1
 * when the stack is edible.
 */
package com.alvaren.classesui.mixin;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "vectorwing.farmersdelight.common.block.FeastBlock", remap = false)
public abstract class FeastServingMixin {
	@Inject(method = "getServingItem", at = @At("RETURN"), remap = false)
	private void portion(BlockState state, CallbackInfoReturnable<ItemStack> cir) {
		ItemStack serving = cir.getReturnValue();
		// The tag is written onto the returned stack itself, so the caller receives the marked
		// stack; m_41784_ creates the tag if none exists.
		if (serving.m_41614_()) serving.m_41784_().m_128379_("alvaren_prepared_food_v1", true);
	}
}
