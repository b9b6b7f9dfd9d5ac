/*
 * After an item stack's slot decorations are drawn, small badges are overlaid. A square goes in
 * the top-left corner for improvised equipment, and another in the top-right for superior items
 * whose recipe kind matches.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ImprovisedEquipment;
import com.alvaren.classesui.SuperiorCatalog;
import com.alvaren.classesui.SuperiorItems;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphics.class)
public abstract class EquipmentBadgeMixin {
	@Inject(method = "m_280302_", at = @At("TAIL"), remap = false)
	private void alvaren$badges(Font font, ItemStack stack, int x, int y, String amount, CallbackInfo ci) {
		GuiGraphics graphics = (GuiGraphics)(Object)this;
		SuperiorCatalog.Recipe recipe = SuperiorItems.recipe(stack);
		// A stack counts as superior only if it has a catalog recipe and matches that recipe's
		// kind; a null recipe skips the kind check.
		boolean superior = recipe != null && SuperiorItems.is(stack, recipe.kind());
		if (!ImprovisedEquipment.is(stack) && !superior) return;
		// The pose is pushed and moved 300 along z so the badges draw above the item, then popped
		// at the end to restore it.
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(0, 0, 300);
		if (ImprovisedEquipment.is(stack)) {
			// The left badge covers x to x+5 and y to y+5, with an inset fill and a darker
			// vertical stripe down the middle.
			graphics.m_280509_(x, y, x + 5, y + 5, 0xE020180A);
			graphics.m_280509_(x + 1, y + 1, x + 4, y + 4, 0xFFFFB94F);
			graphics.m_280509_(x + 2, y, x + 3, y + 5, 0xFF7E551D);
		}
		if (superior) {
			// The right badge covers x+11 to x+16, with one vertical and two horizontal strokes
			// drawn on a dark backing.
			graphics.m_280509_(x + 11, y, x + 16, y + 6, 0xE0082630);
			graphics.m_280509_(x + 13, y + 1, x + 14, y + 5, 0xFF63EAFF);
			graphics.m_280509_(x + 12, y + 2, x + 15, y + 3, 0xFF63EAFF);
			graphics.m_280509_(x + 12, y + 4, x + 15, y + 5, 0xFF63EAFF);
		}
		graphics.m_280168_().m_85849_();
	}
}
