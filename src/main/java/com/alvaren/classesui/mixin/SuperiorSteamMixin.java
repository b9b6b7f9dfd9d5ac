/*
 * Raises the stress capacity that a Create steam engine's powered shaft adds when the block at its
 * engine position is a superior generator. After calculateAddedStressCapacity returns, the shaft
 * locates that block, multiplies the capacity by 1.4, stores the result through CapacityCache and
 * returns it.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.CapacityCache;
import com.alvaren.classesui.SuperiorItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.simibubi.create.content.kinetics.steamEngine.PoweredShaftBlockEntity", remap = false)
public abstract class SuperiorSteamMixin {
    @Shadow public BlockPos enginePos;

    @Inject(method = "calculateAddedStressCapacity", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$engine(CallbackInfoReturnable<Float> cir) {
        BlockEntity shaft = (BlockEntity) (Object) this;
        // With no engine position or no level there is nothing to look up, so the base capacity
        // stands.
        if (enginePos == null || shaft.m_58904_() == null) return;
        BlockPos pos = shaft.m_58899_().m_121996_(enginePos);
        // If the level's check on the computed position fails, the base value is kept and the
        // block entity is not fetched.
        if (!shaft.m_58904_().m_46805_(pos)) return;
        if (SuperiorItems.isGenerator(shaft.m_58904_().m_7702_(pos))) {
            float value = cir.getReturnValueF() * 1.4F;
            ((CapacityCache) this).alvaren$capacity(value);
            cir.setReturnValue(value);
        }
    }
}
