/*
 * Finds a Nether floor column for placement and wraps it in another mod's SurfaceInfo object
 * through reflection. floor returns null when the chunk is not present or no height fits, and
 * surface passes that null straight through. A missing class or constructor turns into an
 * IllegalStateException.
 */
package com.alvaren.classesui;

import java.lang.reflect.Constructor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Finds a solid Nether floor with six air blocks above it and builds the native WorldGenUtils.SurfaceInfo for it. */
public final class NetherAnomalies {
    /**
     * Scans from min(180, top - 8) down to max(33, bottom + 1), so the highest fitting block wins.
     * A fit is a non-air block with no fluid that is not the excluded block type, passes the
     * further block check and has six air blocks above it.
     */
    public static BlockPos floor(WorldGenLevel level, int x, int z) {
        // Returns null for a chunk that is not present instead of reading blocks there.
        if (!level.m_7232_(x >> 4, z >> 4)) return null;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(180, level.m_151558_() - 8); y >= Math.max(33, level.m_141937_() + 1); y--) {
            p.m_122178_(x, y, z); BlockState state = level.m_8055_(p);
            if (!state.m_60713_(Blocks.f_50752_) && !state.m_60795_() && state.m_60819_().m_76178_()
                    && state.m_60804_(level, p) && level.m_8055_(p.m_6630_(1)).m_60795_()
                    && level.m_8055_(p.m_6630_(2)).m_60795_() && level.m_8055_(p.m_6630_(3)).m_60795_()
                    && level.m_8055_(p.m_6630_(4)).m_60795_() && level.m_8055_(p.m_6630_(5)).m_60795_()
                    && level.m_8055_(p.m_6630_(6)).m_60795_()) return p.m_7949_();
        }
        // No height in the range fits.
        return null;
    }

    /** surface = the block above the floor, ground = the floor itself. */
    public static Object surface(BlockPos ground) {
        // A null floor from floor gives a null result instead of an exception.
        if (ground == null) return null;
        try {
            Constructor<?> constructor = Class.forName("com.hexvane.strangematter.worldgen.WorldGenUtils$SurfaceInfo")
                    .getConstructor(BlockPos.class, BlockPos.class);
            // The constructor is looked up again on each call.
            return constructor.newInstance(ground.m_7494_(), ground);
        } catch (ReflectiveOperationException error) { throw new IllegalStateException(error); }
    }
}
