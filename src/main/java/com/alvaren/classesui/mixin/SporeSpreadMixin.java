/*
 * Overrides the FoliageSpread default SpreadInfection in four Spore classes. The override does
 * nothing while SporeContainment.enabled() is true and otherwise delegates to the interface
 * default.
 */
package com.alvaren.classesui.mixin;

import com.Harbinger.Spore.Sentities.FoliageSpread;
import com.alvaren.classesui.SporeContainment;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = {
        "com.Harbinger.Spore.Sentities.Organoids.Mound",
        "com.Harbinger.Spore.Sentities.Organoids.Proto",
        "com.Harbinger.Spore.Sentities.Organoids.HiveTumor",
        "com.Harbinger.Spore.Sentities.Utility.GastGeber"
}, remap = false)
public abstract class SporeSpreadMixin implements FoliageSpread {
    @Override
    public void SpreadInfection(Level level, double range, BlockPos pos) {
        if (SporeContainment.enabled()) return;
        // FoliageSpread.super selects the interface's default body, so the usual spreading runs
        // when containment is off.
        FoliageSpread.super.SpreadInfection(level, range, pos);
    }
}
