// Stand-in for Minecraft's BlockState (the host; not served by any registry): a block plus its age and other property
// values; what it is made of comes from its block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.LinkedHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final int age;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, int age) { this(block, age, Map.of()); }
    public BlockState(Block block, int age, Map<Property<?>, Comparable<?>> values) { this.block = block; this.age = age; this.values = values; }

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
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.shape; } // getCollisionShape
    public boolean m_60815_() { return block.solid; } // canOcclude
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.solid; } // isRedstoneConductor
    public int m_60739_(BlockGetter level, BlockPos pos) { return block.solid ? 15 : 0; } // getLightBlock
    public FluidState m_60819_() { return block.fluid ? FluidState.WATER : FluidState.EMPTY; } // getFluidState
    public boolean m_60710_(BlockGetter level, BlockPos pos) { return !block.needsSupport || level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_()); } // canSurvive
    public int getLightEmission(BlockGetter level, BlockPos pos) { return block.light; } // Forge
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); } // hasProperty
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) { // getValue
        if (!m_61138_(p)) throw new IllegalArgumentException("Cannot get property " + p.m_61708_() + " as it does not exist in " + block);
        return (T) values.get(p);
    }
    public java.util.Collection<Property<?>> m_61147_() { return values.keySet(); } // getProperties
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) { // setValue
        if (!m_61138_(p)) throw new IllegalArgumentException("Cannot set property " + p.m_61708_() + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, age, copy);
    }
    public Comparable<?> value(Property<?> p) { return values.get(p); }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.age == age && s.values.equals(values); }
    @Override public int hashCode() { return (block.hashCode() * 31 + age) * 31 + values.hashCode(); }
    @Override public String toString() { return block + (age > 0 ? "[age=" + age + "]" : "") + (values.isEmpty() ? "" : values.toString()); }
}
