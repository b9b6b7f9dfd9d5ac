// Stand-in for Minecraft's BlockState (the host; not served by any registry): one canonical state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; } // getBlock
    public SoundType m_60827_() { return block.sound; } // getSoundType
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroyTime; } // getDestroySpeed
    public boolean m_60795_() { return block == Blocks.AIR; } // isAir
    public boolean m_155947_() { return block.entityBlock; } // hasBlockEntity
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); } // is
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return block.shape; } // getCollisionShape
}
