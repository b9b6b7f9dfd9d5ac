/*
 * Changes the amount Player.m_36378_ passes to its m_36399_ call. When m_20142_ or m_6069_ is
 * true, the amount is cut by the field_endurance effect as a percent.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.MasteryItems;
import com.alvaren.classesui.ProgressionService;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = Player.class, remap = false)
public abstract class ProgressionFieldEnduranceMixin {
    @ModifyArg(method = "m_36378_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;m_36399_(F)V"), index = 0, remap = false)
    private float iwh$travelOnly(float amount) {
        Player p = (Player)(Object)this;
        // An effect of 20 with an amount of 0.1 gives 0.08. When neither check holds, the amount
        // goes to MasteryItems.exertion unchanged, and exertion has the final say on every call.
        float result = p.m_20142_() || p.m_6069_() ? amount * (float)(1.0D - ProgressionService.effect(p, "field_endurance") / 100.0D) : amount;
        return MasteryItems.exertion(p, result);
    }
}
