/*
 * TaCZ Tweaks' bullet interaction handling for kinetic bullets is taken over here. Block hits are
 * always answered by BallisticAdapters.tacz. Entity hits go through BallisticAdapters.taczEntity
 * and fall back to the original handler only when it returns null.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.BallisticAdapters;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.TacHitResult;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "me.muksc.tacztweaks.data.manager.BulletInteractionManager", remap = false)
public abstract class CaliberTaCZMixin {

    @Inject(method = "handleBlockInteraction", at = @At("HEAD"), cancellable = true)
    private void alvaren$caliber(EntityKineticBullet bullet, BlockHitResult result, BlockState state, CallbackInfoReturnable<Object> cir) {
        // The return value is set on every call, so the original block handling never runs, and
        // whatever tacz returns, null included, becomes the method's result.
        cir.setReturnValue(BallisticAdapters.tacz(bullet, result));
    }

    // 适配器返回 null 时交回原逻辑处理。
    @Inject(method = "handleEntityInteraction", at = @At("HEAD"), cancellable = true)
    private void alvaren$body(EntityKineticBullet bullet, TacHitResult result, ClipContext context, CallbackInfoReturnable<Object> cir) {
        Object answer = BallisticAdapters.taczEntity(bullet, result, context);
        if (answer != null) {
            cir.setReturnValue(answer);
        }
    }
}
