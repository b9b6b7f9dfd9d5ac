// Stand-in for Minecraft's BlockState (the host; not served by any registry): a block plus its age property.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final int age;
    private final java.util.Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, int age) { this(block, age, java.util.Map.of()); }
    /** A state with other properties set (e.g. a leaf's persistent flag). */
    public BlockState(Block block, int age, java.util.Map<Property<?>, Comparable<?>> values) { this.block = block; this.age = age; this.values = values; }

    public Block m_60734_() { return block; } // getBlock
    public int age() { return age; }
    public boolean m_60713_(Block other) { return block == other; } // is
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); } // is
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); } // hasProperty
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) { // getValue
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p.m_61708_() + " as it does not exist in " + this);
        return (T) values.get(p);
    }
    public java.util.Collection<Property<?>> m_61147_() { return values.keySet(); } // getProperties
    public boolean m_60795_() { return block == Blocks.AIR; } // isAir
    public boolean m_60834_() { return block.requiresTool(); } // requiresCorrectToolForDrops
    public SoundType m_60827_() { return block.sound; } // getSoundType
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroyTime; } // getDestroySpeed
    public boolean m_155947_() { return block.entityBlock; } // hasBlockEntity
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return block.shape; } // getCollisionShape
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.age == age && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + age; }
    @Override public String toString() { return block + (age > 0 ? "[age=" + age + "]" : ""); }
}
