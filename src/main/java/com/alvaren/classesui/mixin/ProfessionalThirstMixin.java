/*
 * Scales positive exhaustion passed to PlayerThirst.addExhaustion by the player's thirst_economy
 * effect, taken as a percent. An effect of 25 turns 4.0 into 3.0, and zero or negative amounts
 * pass through unchanged.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionService;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "cn.mlus.thirst.content.thirst.PlayerThirst", remap = false)
public abstract class ProfessionalThirstMixin {
    @ModifyVariable(method = "addExhaustion", at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private float alvaren$expedition(float amount, Player player, float original) {
        return amount > 0F ? amount * (float)(1.0D - ProgressionService.effect(player, "thirst_economy") / 100.0D) : amount;
    }
}
