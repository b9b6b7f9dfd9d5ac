/*
 * Routes the workshop's repairCar damage update through ProgressionVehicles.carRepair instead of
 * the direct setDamage call. The handler passes the car, the damage value that would have been
 * set, and the Player argument of repairCar, which Mixin appends after the redirected call's own
 * arguments.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionVehicles;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "de.maxhenkel.car.blocks.tileentity.TileEntityCarWorkshop", remap = false)
public abstract class ProgressionCarWorkshopMixin {
    @Redirect(method = "repairCar", at = @At(value = "INVOKE", target = "Lde/maxhenkel/car/entity/car/base/EntityCarDamageBase;setDamage(F)V"), remap = false)
    private void iwh$repair(@Coerce Object car, float damage, Player p) {
        ProgressionVehicles.carRepair(car, damage, p);
    }
}
