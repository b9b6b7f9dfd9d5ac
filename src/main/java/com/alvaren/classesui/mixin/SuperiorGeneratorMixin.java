/*
 * Hooks the two stress calculations of Create kinetic block entities. After
 * calculateAddedStressCapacity returns, a generator matched by SuperiorItems.isGenerator gets 1.4
 * times the capacity. After calculateStressApplied returns, a block tagged "machine" gets 0.7
 * times the stress. Each scaled value is written into the shadowed last-value field as well as
 * returned. Through CapacityCache, other mixins can set lastCapacityProvided directly.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.CapacityCache;
import com.alvaren.classesui.SuperiorItems;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the stress capacity of superior generators and the stress applied by
 * superior machines, storing the result in the kinetic block entity's own
 * cached fields.
 */
@Mixin(targets = "com.simibubi.create.content.kinetics.base.KineticBlockEntity", remap = false)
public abstract class SuperiorGeneratorMixin implements CapacityCache {
    @Shadow protected float lastCapacityProvided;
    @Shadow protected float lastStressApplied;

    /**
     * The steam shaft hook uses this to store a capacity it scaled itself, by casting its own
     * instance to CapacityCache.
     */
    @Override
    public void alvaren$capacity(float value) {
        lastCapacityProvided = value;
    }

    @Inject(method = "calculateAddedStressCapacity", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$generator(CallbackInfoReturnable<Float> cir) {
        if (SuperiorItems.isGenerator((BlockEntity) (Object) this)) {
            // Example: a returned capacity of 256 becomes 358.4.
            lastCapacityProvided = cir.getReturnValueF() * 1.4F;
            cir.setReturnValue(lastCapacityProvided);
        }
    }

    @Inject(method = "calculateStressApplied", at = @At("RETURN"), cancellable = true, remap = false)
    private void alvaren$machine(CallbackInfoReturnable<Float> cir) {
        if (SuperiorItems.isBlock((BlockEntity) (Object) this, "machine")) {
            // Example: a returned stress of 8 becomes 5.6.
            lastStressApplied = cir.getReturnValueF() * 0.7F;
            cir.setReturnValue(lastStressApplied);
        }
    }
}
