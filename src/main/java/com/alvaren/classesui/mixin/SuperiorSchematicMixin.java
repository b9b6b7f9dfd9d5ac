/*
 * Once a Create smart block entity has written its safe copy of data into a tag, removes the
 * "alvaren:superior" entry from that tag's ForgeData compound.
 */
package com.alvaren.classesui.mixin;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.simibubi.create.foundation.blockEntity.SmartBlockEntity", remap = false)
public abstract class SuperiorSchematicMixin {
    /**
     * Running at RETURN means the removal sees everything writeSafe has added.
     */
    @Inject(method = "writeSafe", at = @At("RETURN"), remap = false)
    private void alvaren$noFreeCalibration(CompoundTag tag, CallbackInfo ci) {
        // 10 is the compound tag type
        if (tag.m_128425_("ForgeData", 10))
            tag.m_128469_("ForgeData").m_128473_("alvaren:superior");
    }
}
