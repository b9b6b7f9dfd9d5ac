// Stand-in for Spore's FoliageSpread (another mod; not served by any registry): organoids that spread infection around them.
package com.Harbinger.Spore.Sentities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface FoliageSpread {
    /** Spore turns the blocks in range into its foliage; the stand-in spreads nothing. */
    default void SpreadInfection(Level level, double range, BlockPos pos) {}
}
