/*
 * Raises the first float argument of the keyboard input method toward 1 by the local player's
 * stance_mobility effect, which is read as a percentage.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Raises crouch/crawl movement speed by the player's stance_mobility effect.
 */
@Mixin(targets = "net.minecraft.client.player.KeyboardInput", remap = false)
public abstract class ProgressionPostureInputMixin {
    @ModifyVariable(
            method = "m_214106_",
            at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false
    )
    private float iwh$posture(final float sneaking) {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player, when m_20072_ is true, or when neither m_6047_ nor m_20143_ holds,
        // the factor is returned untouched.
        if (player == null || player.m_20072_()
                || !(player.m_6047_() || player.m_20143_())) {
            return sneaking;
        }
        final float mobility = (float) (ProgressionService.effect(player, "stance_mobility") / 100.0D);
        // Moves the factor that fraction of the way to 1; for example, 0.3 with effect 50 gives
        // 0.3 + 0.7 × 0.5 = 0.65, and effect 100 gives 1.0.
        return sneaking + (1.0F - sneaking) * mobility;
    }
}
