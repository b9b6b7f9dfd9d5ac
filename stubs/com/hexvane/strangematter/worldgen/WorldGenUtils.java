// Stand-in for Strange Matter's WorldGenUtils (another mod; not served by any registry): where an anomaly stands.
package com.hexvane.strangematter.worldgen;

import net.minecraft.core.BlockPos;

public class WorldGenUtils {
    /** The open block an anomaly is placed in and the ground under it. */
    public record SurfaceInfo(BlockPos surface, BlockPos ground) {}
}
