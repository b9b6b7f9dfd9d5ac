/*
 * Sends SBW repair tool healing through progression. In onRayHitEntity, the vehicle's heal call is
 * redirected to ProgressionVehicles.sbwRepair along with the vehicle, the heal amount and the
 * shooter.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionVehicles;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Routes SBW repair tool healing through progression. */
@Mixin(targets = "com.atsuishio.superbwarfare.item.gun.special.RepairToolItem",
        remap = false)
public abstract class ProgressionSbwRepairMixin {
    /**
     * The parameters after amount are onRayHitEntity's own arguments, appended by the redirect;
     * only shooter is used.
     */
    @Redirect(
            method = "onRayHitEntity",
            at = @At(value = "INVOKE",
                    target = "Lcom/atsuishio/superbwarfare/entity/vehicle/base/"
                            + "VehicleEntity;heal(F)V"),
            remap = false
    )
    private void iwh$paidRepair(
            @Coerce final Object vehicle, final float amount, final Entity shooter,
            final ServerLevel level, @Coerce final Object hitEvent,
            @Coerce final Object gun, final Vec3 start, final Vec3 end
    ) {
        // The original heal is not invoked here, so any healing of the vehicle happens only inside
        // sbwRepair.
        ProgressionVehicles.sbwRepair(vehicle, amount, shooter);
    }
}
