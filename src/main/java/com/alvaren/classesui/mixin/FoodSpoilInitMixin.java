/*
 * Before the spoiled mod updates a stack's spoiling, missing timer fields are filled in on food
 * that already has other NBT, and the original update is skipped for that call. The spoil duration
 * comes from the recipe's getSpoilTime, which is looked up by reflection once and cached in a
 * static field.
 */
package com.alvaren.classesui.mixin;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.mrbysco.spoiled.util.SpoilHelper", remap = false)
public abstract class FoodSpoilInitMixin {
	@Unique private static Method iwh$duration;

	// 带其他标签的食物若缺少腐败计时，则按配方时长补齐后跳过原逻辑。
	@Inject(method = "updateSpoilingStack", at = @At("HEAD"), cancellable = true, remap = false)
	private static void initTaggedFood(ItemStack stack, @Coerce Object recipe, CallbackInfo ci) {
		// Stacks with no tag or an empty tag, and stacks that already have both fields, are left
		// to the original logic.
		if (!stack.m_41782_() || stack.m_41783_().m_128456_()) return;
		CompoundTag tag = stack.m_41783_();
		if (tag.m_128441_("spoiled:SpoilTimer") && tag.m_128441_("spoiled:SpoilMaxTime")) return;
		try {
			if (iwh$duration == null) iwh$duration = recipe.getClass().getMethod("getSpoilTime");
			// An existing timer is kept and only a missing one starts at 0, while the max time is
			// always rewritten from the recipe.
			if (!tag.m_128441_("spoiled:SpoilTimer")) tag.m_128405_("spoiled:SpoilTimer", 0);
			tag.m_128405_("spoiled:SpoilMaxTime", ((Number)iwh$duration.invoke(recipe)).intValue());
			ci.cancel();
		} catch (ReflectiveOperationException e) {
			// Any reflection failure is rethrown unchecked, so the update stops instead of going
			// on without a shelf life.
			throw new IllegalStateException("Cannot initialize food shelf life", e);
		}
	}
}
