/*
 * Applies progression's fuel adjustment to SBW vehicle engines. In each listed engine helper
 * method, the vehicle's consumeEnergy call is redirected so the amount first passes through
 * ProgressionVehicles.fuel.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionVehicles;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

/** 在原生发动机耗能上叠加进度的燃料调整。*/
@Mixin(targets = "com.atsuishio.superbwarfare.entity.vehicle.utils.VehicleEngineUtils",
        remap = false)
public abstract class ProgressionSbwEngineMixin {
    @Redirect(
            method = {"trackEngine", "wheelEngine", "shipEngine", "helicopterEngine",
                    "aircraftEngine", "tomEngine", "wheelChairEngine", "airShipEngine"},
            at = @At(value = "INVOKE",
                    target = "Lcom/atsuishio/superbwarfare/entity/vehicle/base/"
                            + "VehicleEntity;consumeEnergy(I)V"),
            remap = false
    )
    private static void iwh$engineOnly(@Coerce final Object vehicle, final int energy) {
        // consumeEnergy is invoked on the vehicle through ProgressionVehicles.call with the
        // adjusted amount, and the cast to Entity lets fuel inspect the vehicle; consumeEnergy
        // calls outside the listed methods keep their original amount.
        ProgressionVehicles.call(vehicle, "consumeEnergy", ProgressionVehicles.fuel(
                (Entity) vehicle, energy
        ));
    }
}
