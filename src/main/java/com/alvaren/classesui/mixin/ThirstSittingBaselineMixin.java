/*
 * After each thirst tick, while player.m_20159_() is true, copies the player's current reading
 * into prevTickExhaustion and clears exhaustionRecalculate. The next tick then measures from the
 * present value instead of an earlier baseline.
 */
package com.alvaren.classesui.mixin;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "cn.mlus.thirst.content.thirst.PlayerThirst", remap = false)
public abstract class ThirstSittingBaselineMixin {
    @Shadow float prevTickExhaustion;
    @Shadow boolean exhaustionRecalculate;

    @Inject(method = "tick", at = @At("RETURN"), remap = false)
    private void iwh$baseline(Player player, CallbackInfo ci) {
        if (player.m_20159_()) {
            prevTickExhaustion = player.m_36324_().m_150380_();
            exhaustionRecalculate = false;
        }
    }
}
