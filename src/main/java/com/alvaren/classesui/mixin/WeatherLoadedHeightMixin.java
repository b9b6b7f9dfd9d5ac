/*
 * Replaces Weather2's average chunk height around a position with a sample of chunks the chunk
 * source actually returns; the client path passes false for its load flag. It gets the level by
 * reflecting the manager field and its getWorld method. It then visits a five by five grid of
 * chunk coordinates spaced three apart. Each non-null chunk adds its WORLD_SURFACE height at local
 * (8, 8) plus one, and the sum is averaged. When no chunk is found, it returns a level default.
 */
package com.alvaren.classesui.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "weather2.weathersystem.wind.WindManager", remap = false)
public abstract class WeatherLoadedHeightMixin {
    @Inject(method = "calculateAverageChunkHeightAround", at = @At("HEAD"), cancellable = true, remap = false)
    private void iwh$loadedHeights(BlockPos chunkPos, CallbackInfoReturnable<Integer> cir) {
        try {
            Object manager = getClass().getField("manager").get(this);
            Level level = (Level) manager.getClass().getMethod("getWorld").invoke(manager);
            int total = 0, count = 0;
            // Offsets run from -2 to 2 times 3, spanning -6 to +6. For example, x = 10 samples 4,
            // 7, 10, 13 and 16.
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    int cx = chunkPos.m_123341_() + x * 3, cz = chunkPos.m_123343_() + z * 3;
                    Object o = level instanceof ServerLevel server ? server.m_7726_().m_7131_(cx, cz)
                            : level.m_7726_().m_7587_(cx, cz, ChunkStatus.f_62326_, false);
                    if (o != null) {
                        total += ((ChunkAccess) o).m_5885_(Heightmap.Types.WORLD_SURFACE, 8, 8) + 1;
                        count++;
                    }
                }
            }
            // Integer division truncates: heights 65 and 70 average to 67.
            cir.setReturnValue(count == 0 ? level.m_5736_() : total / count);
        } catch (ReflectiveOperationException ex) {
            // A missing field or method fails loudly as an IllegalStateException instead of
            // falling back silently.
            throw new IllegalStateException("Weather2 loaded-height integration changed", ex);
        }
    }
}
