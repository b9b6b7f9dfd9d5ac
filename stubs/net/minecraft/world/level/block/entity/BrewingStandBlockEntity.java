// Stand-in for Minecraft's BrewingStandBlockEntity (the host; not served by any registry): the brewing stand.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BrewingStandBlockEntity extends BlockEntity {
    public BrewingStandBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
}
