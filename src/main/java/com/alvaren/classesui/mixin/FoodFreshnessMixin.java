/*
 * The spoiled mod's food-stacking recipe is narrowed to exactly two inputs that FoodFreshness
 * finds compatible, and the result's spoil timer is set to an age mixed from both inputs. matches
 * turns false when the inputs fail this rule, and assemble returns an empty stack in the same
 * case, so both paths apply one rule.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.FoodFreshness;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.mrbysco.spoiled.recipe.StackFoodRecipe", remap = false)
public abstract class FoodFreshnessMixin {
	@Inject(method = "matches(Lnet/minecraft/world/inventory/CraftingContainer;Lnet/minecraft/world/level/Level;)Z", at = @At("RETURN"), cancellable = true, remap = false)
	private void safeMatch(CraftingContainer container, Level level, CallbackInfoReturnable<Boolean> cir) {
		// Only a true result is narrowed; a false result from the original is left as is.
		if (cir.getReturnValueZ()) {
			List<ItemStack> inputs = FoodFreshness.inputs(container);
			if (inputs.size() != 2 || !FoodFreshness.compatible(inputs.get(0), inputs.get(1))) cir.setReturnValue(false);
		}
	}

	@Inject(method = "assemble(Lnet/minecraft/world/inventory/CraftingContainer;Lnet/minecraft/core/RegistryAccess;)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"), cancellable = true, remap = false)
	private void weightedAge(CraftingContainer container, RegistryAccess registries, CallbackInfoReturnable<ItemStack> cir) {
		ItemStack result = cir.getReturnValue();
		// Empty results pass through untouched.
		if (result.m_41619_()) return;
		List<ItemStack> inputs = FoodFreshness.inputs(container);
		if (inputs.size() == 2 && FoodFreshness.compatible(inputs.get(0), inputs.get(1))) {
			int limit = result.m_41784_().m_128451_("spoiled:SpoilMaxTime");
			// A missing SpoilMaxTime reads as 0, so the timer is written only when a positive
			// limit exists, and mixedAge receives that limit.
			if (limit > 0) result.m_41784_().m_128405_("spoiled:SpoilTimer", FoodFreshness.mixedAge(inputs.get(0), inputs.get(1), limit));
		} else {
			cir.setReturnValue(ItemStack.f_41583_);
		}
	}
}
