/*
 * Adjusts the movement speed TaCZ computes while a player aims. When getTargetSpeed returns for a
 * Player shooter who is aiming and not reloading, the result is replaced by
 * ProgressionEquipment.posture of the original speed. Non-players, players not aiming and
 * reloading players keep the unmodified value.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionEquipment;
import com.tacz.guns.entity.shooter.ShooterDataHolder;
import com.tacz.guns.resource.pojo.data.gun.MoveSpeed;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.tacz.guns.entity.shooter.LivingEntitySpeedModifier", remap = false)
public abstract class ProgressionAimMovementMixin {
    /**
     * These shadowed fields give the hook the target's own shooter and data holder, so it can read
     * aiming and reload state.
     */
    @Shadow @Final private LivingEntity shooter;
    @Shadow @Final private ShooterDataHolder dataHolder;

    @Inject(method = "getTargetSpeed", at = @At("RETURN"), cancellable = true, remap = false)
    private void iwh$aim(MoveSpeed speed, CallbackInfoReturnable<Double> ci) {
        if (shooter instanceof Player p && dataHolder.isAiming && !dataHolder.reloadStateType.isReloading()) {
            ci.setReturnValue(ProgressionEquipment.posture(p, ci.getReturnValue()));
        }
    }
}
