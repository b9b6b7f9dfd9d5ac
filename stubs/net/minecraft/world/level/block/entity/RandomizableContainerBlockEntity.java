// Stand-in for Minecraft's RandomizableContainerBlockEntity (the host; not served by any registry): a chest with a loot table
// not yet rolled.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class RandomizableContainerBlockEntity extends BlockEntity {
    protected ResourceLocation f_59605_; // lootTable

    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
}
