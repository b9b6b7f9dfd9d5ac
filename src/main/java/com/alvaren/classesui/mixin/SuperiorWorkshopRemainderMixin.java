package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SuperiorItems;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Superior work tools used in crafting come back as a single copy of the same
 * stack with one additional point of wear, or nothing once fully worn.
 */
@Mixin(targets = {"net.mcreator.survivalinstinct.item.ScrewdriverRapierItem", "net.mcreator.survivalinstinct.item.WrenchMaceItem", "net.mcreator.survivalinstinct.item.PipeWrenchMaceItem", "net.mcreator.survivalinstinct.item.HandHammerItem"}, remap = false)
public abstract class SuperiorWorkshopRemainderMixin {
    @Inject(method = "getCraftingRemainingItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void alvaren$keepWorkshopQuality(ItemStack input, CallbackInfoReturnable<ItemStack> cir) {
        // Non-superior tools fall through to the item's own remainder logic.
        if (!SuperiorItems.is(input, "tool")) return;
        ItemStack output = input.m_41777_();
        // The remainder is always a single item, even if the input stack was larger.
        output.m_41764_(1);
        output.m_41721_(input.m_41773_() + 1);
        // Once the wear reaches the maximum durability, the tool comes back as an empty stack. For
        // example, with a maximum of 100, damage 99 becomes 100 and yields empty.
        cir.setReturnValue(output.m_41773_() >= output.m_41776_() ? ItemStack.f_41583_ : output);
    }
}
