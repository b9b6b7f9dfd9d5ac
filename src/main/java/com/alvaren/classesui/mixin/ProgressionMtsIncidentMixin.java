/*
 * Keeps a repair credit for each MTS interactable entity. Damage that raises ProgressionMts.damage
 * and is caused by a non-player entity adds the increase to the credit, while damage attributed to
 * a player wipes it. The credit is read from the entity's NBT on construction and written back on
 * save under iwh_repair_credit, and the ProgressionMtsCredit accessors read and set it. The two
 * attack hooks share iwh$before: HEAD fills it and RETURN reads it.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.BallisticReflection;
import com.alvaren.classesui.ProgressionMts;
import com.alvaren.classesui.ProgressionMtsCredit;
import com.alvaren.classesui.ProgressionVehicles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Records repair credit from non-player damage to MTS entities and resets it on player damage. */
@Mixin(targets = "minecrafttransportsimulator.entities.components.AEntityE_Interactable", remap = false)
public abstract class ProgressionMtsIncidentMixin implements ProgressionMtsCredit {
    @Unique
    private double iwh$credit;
    @Unique
    private double iwh$before;

    @Override
    public double iwh$repairCredit() {
        return iwh$credit;
    }

    @Override
    public void iwh$repairCredit(final double value) {
        // Clamps to the range 0 to 1,000,000, so a negative value stores 0 and 1,500,000 stores
        // 1,000,000.
        iwh$credit = Math.min(1_000_000D, Math.max(0D, value));
    }

    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void iwh$load(
            @Coerce final Object world, @Coerce final Object placing,
            @Coerce final Object item, @Coerce final Object nbt, final CallbackInfo callback
    ) {
        // Construction without NBT keeps the default credit of 0.
        if (nbt != null) {
            try {
                iwh$repairCredit(((Number) BallisticReflection.call(
                        nbt, "getDouble", "iwh_repair_credit"
                )).doubleValue());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    @Inject(method = "save", at = @At("RETURN"), remap = false)
    private void iwh$save(
            @Coerce final Object nbt,
            final CallbackInfoReturnable<Object> callback
    ) {
        ProgressionVehicles.call(nbt, "setDouble", "iwh_repair_credit", iwh$credit);
    }

    @Inject(method = "attack", at = @At("HEAD"), remap = false)
    private void iwh$before(
            @Coerce final Object damage, final CallbackInfo callback
    ) {
        iwh$before = ProgressionMts.damage(this);
    }

    @Inject(method = "attack", at = @At("RETURN"), remap = false)
    private void iwh$after(
            @Coerce final Object damage, final CallbackInfo callback
    ) {
        // The value from ProgressionMts.damage must rise for the hit to count; for example, 10
        // before and 25 after adds 15, while no change or a drop records nothing.
        final double loss = ProgressionMts.damage(this) - iwh$before;
        if (loss <= 0D) {
            return;
        }
        final Object responsible = ProgressionMts.field(damage, "entityResponsible");
        // Player responsibility is checked first and resets the credit; a hit with no responsible
        // entity leaves the credit as it was.
        if (ProgressionMts.player(responsible) != null) {
            iwh$credit = 0D;
        } else if (responsible != null) {
            iwh$repairCredit(iwh$credit + loss);
        }
    }
}
