// Stand-in for Minecraft's BlockState (the host; not served by any registry): a block plus its age property.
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
    private final int age;

    public BlockState(Block block, int age) { this.block = block; this.age = age; }

    public Block m_60734_() { return block; } // getBlock
    public int age() { return age; }
    public boolean m_60713_(Block other) { return block == other; } // is
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); } // is
    public boolean m_60795_() { return block == Blocks.AIR; } // isAir
    public boolean m_60834_() { return block.requiresTool(); } // requiresCorrectToolForDrops
    public SoundType m_60827_() { return block.sound; } // getSoundType
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroyTime; } // getDestroySpeed
    public boolean m_155947_() { return block.entityBlock; } // hasBlockEntity
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return block.shape; } // getCollisionShape
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.age == age; }
    @Override public int hashCode() { return block.hashCode() * 31 + age; }
    @Override public String toString() { return block + (age > 0 ? "[age=" + age + "]" : ""); }
}
