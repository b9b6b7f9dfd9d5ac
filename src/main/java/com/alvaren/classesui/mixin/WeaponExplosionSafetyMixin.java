/*
 * Filters the block list a superwarfare custom explosion is about to process. It keeps only
 * positions whose state fails the m_60795_ check and that BallisticSafety does not protect. A
 * counter kept on each explosion instance caps the kept blocks at 192 across every
 * processBlockList call on that instance.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.BallisticSafety;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "com.atsuishio.superbwarfare.tools.CustomExplosion", remap = false)
public abstract class WeaponExplosionSafetyMixin {
    @Shadow @Final private Level level;
    @Unique private int alvaren$breachedBlocks;

    @ModifyVariable(method = "processBlockList", at = @At("HEAD"), argsOnly = true, remap = false)
    private Collection<? extends BlockPos> alvaren$protectBatches(Collection<? extends BlockPos> blocks) {
        ArrayList<BlockPos> safe = new ArrayList<>();
        for (BlockPos pos : blocks) {
            // The cap carries across batches. For example, after 190 blocks kept in one call, only
            // two more are kept in the next.
            if (alvaren$breachedBlocks >= 192) break;
            if (!level.m_8055_(pos).m_60795_() && !BallisticSafety.protectedBlock(level, pos)) {
                safe.add(pos);
                alvaren$breachedBlocks++;
            }
        }
        return safe;
    }
}
