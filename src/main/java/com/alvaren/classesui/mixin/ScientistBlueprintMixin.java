/*
 * Reports Immersive Engineering blueprint crafting to ScientistProduction. The slot's take hook
 * runs at HEAD and checks whether the recipe can craft from the current inputs; if so, it records
 * the recipe's output. Once the take finishes, that stack goes with the player to
 * ScientistProduction.electronics. Both hooks share alvaren$produced, and it is reset to the empty
 * stack at both ends, so a take reports only what its own HEAD captured.
 */
package com.alvaren.classesui.mixin;

import blusunrize.immersiveengineering.api.crafting.BlueprintCraftingRecipe;

import com.alvaren.classesui.ScientistProduction;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the crafted blueprint result before Immersive Engineering consumes
 * the inputs, then reports it for the player who took it. Client-side,
 * creative and spectator players are skipped.
 */
@Mixin(targets = "blusunrize.immersiveengineering.common.gui.IESlot$BlueprintOutput", remap = false)
public abstract class ScientistBlueprintMixin {
    @Shadow
    @Final
    private Container inputInventory;
    @Shadow
    @Final
    public BlueprintCraftingRecipe recipe;
    /**
     * Holds the recorded output between the HEAD and RETURN hooks; an empty stack means there is
     * nothing to report.
     */
    @Unique
    private ItemStack alvaren$produced = ItemStack.f_41583_;

    @Inject(method = "m_142406_", at = @At("HEAD"), remap = false)
    private void alvaren$before(
            final Player player, final ItemStack taken, final CallbackInfo callback
    ) {
        // The reset comes before the early return, so for skipped players the field stays empty
        // and the RETURN hook reports nothing.
        this.alvaren$produced = ItemStack.f_41583_;
        if (player.m_9236_().f_46443_ || player.m_7500_() || player.m_5833_()) {
            return;
        }

        final NonNullList<ItemStack> inputs = NonNullList.m_122779_();
        // Starts at slot 1, leaving slot 0 out of the recipe check; for example, a 6-slot
        // container checks slots 1 through 5.
        for (int i = 1; i < this.inputInventory.m_6643_(); i++) {
            inputs.add(this.inputInventory.m_8020_(i));
        }
        // A result of 0 means the inputs cannot make even one item, so nothing is recorded.
        if (this.recipe.getMaxCrafted(inputs) > 0) {
            this.alvaren$produced = this.recipe.output.get().m_41777_();
        }
    }

    @Inject(method = "m_142406_", at = @At("RETURN"), remap = false)
    private void alvaren$after(
            final Player player, final ItemStack taken, final CallbackInfo callback
    ) {
        if (!this.alvaren$produced.m_41619_()) {
            ScientistProduction.electronics(player, this.alvaren$produced);
        }
        this.alvaren$produced = ItemStack.f_41583_;
    }
}
