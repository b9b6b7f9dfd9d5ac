// Stand-in for Forge's BlockSnapshot (Forge is the host; not served by any registry).
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;

public record BlockSnapshot(BlockPos getPos) {}
