/*
 * After LevelChunk's m_6978_ returns, passes the position to SpawnSafetyBases.changedIfTracked,
 * but only when the chunk's m_62953_ level is a ServerLevel. Chunks on any other level kind are
 * skipped. A RETURN injection fires before each return point, so early exits are covered too.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.SpawnSafetyBases;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public abstract class SpawnSafetyBlockMixin {
    @Inject(method = "m_6978_", at = @At("RETURN"), remap = false)
    private void iwh$changed(BlockPos pos, BlockState state, boolean moved, CallbackInfoReturnable<BlockState> ci) {
        LevelChunk chunk = (LevelChunk) (Object) this;
        // The new state, the moved flag and the returned old state are not used; only the position
        // is forwarded.
        if (chunk.m_62953_() instanceof ServerLevel serverLevel) SpawnSafetyBases.changedIfTracked(serverLevel, pos);
    }
}
