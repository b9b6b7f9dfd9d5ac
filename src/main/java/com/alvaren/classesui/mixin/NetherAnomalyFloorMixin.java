/*
 * Replaces two surface searches in a targeted world-gen helper whenever the level matches
 * Level.f_46429_. Both searches take the floor position from NetherAnomalies.floor for the same x
 * and z. findAnomalousGrassPosition returns that position directly, while findSurfaceAndGround
 * returns it wrapped by NetherAnomalies.surface. In any other level both methods run unchanged.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.NetherAnomalies;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.hexvane.strangematter.worldgen.WorldGenUtils", remap = false)
public abstract class NetherAnomalyFloorMixin {
    @Inject(method = "findSurfaceAndGround", at = @At("HEAD"), cancellable = true, remap = false)
    private static void alvaren$cavern(WorldGenLevel level, int x, int z,
                                         CallbackInfoReturnable<Object> cir) {
        // The match is a reference comparison with ==, so it holds only when
        // level.m_6018_().m_46472_() returns that same instance.
        if (level.m_6018_().m_46472_() == Level.f_46429_) {
            // The callback is typed as Object, so the value from NetherAnomalies.surface must have
            // the type findSurfaceAndGround really returns, or its callers fail at runtime.
            cir.setReturnValue(NetherAnomalies.surface(NetherAnomalies.floor(level, x, z)));
        }
    }

    @Inject(method = "findAnomalousGrassPosition", at = @At("HEAD"), cancellable = true, remap = false)
    private static void alvaren$grass(WorldGenLevel level, int x, int z,
                                        CallbackInfoReturnable<BlockPos> cir) {
        if (level.m_6018_().m_46472_() == Level.f_46429_) {
            cir.setReturnValue(NetherAnomalies.floor(level, x, z));
        }
    }
}
