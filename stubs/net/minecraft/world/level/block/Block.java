// Stand-in for Minecraft's Block (the host; not served by any registry): destroy time, sound, collision, whether it needs
// the right tool, its default state and its item.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block implements ItemLike {
    public final float destroyTime;
    public final SoundType sound;
    public final VoxelShape shape;
    public final boolean entityBlock;
    private final boolean requiresTool;
    private final BlockState state = new BlockState(this, 0);

    /** A full cube or, unless solid, no collision; entityBlock for blocks that carry a block entity. */
    public Block(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { this(destroyTime, sound, solid, entityBlock, false); }
    public Block(float destroyTime, SoundType sound, boolean solid, boolean entityBlock, boolean requiresTool) {
        this.destroyTime = destroyTime;
        this.sound = sound;
        this.shape = new VoxelShape(solid ? List.of(new AABB(0, 0, 0, 1, 1, 1)) : List.of());
        this.entityBlock = entityBlock;
        this.requiresTool = requiresTool;
    }
    /** A plain cube without a block entity (plants, farmland). */
    public Block() { this(0.5F, SoundType.f_56740_, true, false); }

    public BlockState m_49966_() { return state; } // defaultBlockState
    public boolean requiresTool() { return requiresTool; }
    @Override public Item m_5456_() { return BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this)); } // asItem
    public MutableComponent m_49954_() { return Component.m_237113_(BuiltInRegistries.f_256975_.m_7981_(this).m_135815_()); } // getName
    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
