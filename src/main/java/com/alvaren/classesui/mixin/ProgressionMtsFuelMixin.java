/*
 * Intercepts the first argument of the fuel tank's drain call inside the engine's update, so
 * ProgressionMts.fuel can replace the amount drained; the engine and the original amount are both
 * passed in.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ProgressionMts;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Lets progression adjust the amount an engine drains from its fuel tank. */
@Mixin(targets = "minecrafttransportsimulator.entities.instances.PartEngine", remap = false)
public abstract class ProgressionMtsFuelMixin {
    @ModifyArg(
            method = "update",
            at = @At(value = "INVOKE",
                    target = "Lminecrafttransportsimulator/entities/instances/EntityFluidTank;"
                            + "drain(DZ)D"),
            index = 0, remap = false
    )
    private double iwh$fuel(final double amount) {
        // At runtime this mixin instance is the engine, so this is what fuel receives as the
        // engine.
        return ProgressionMts.fuel(this, amount);
    }
}
