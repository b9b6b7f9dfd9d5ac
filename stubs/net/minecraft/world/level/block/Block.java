// Stand-in for Minecraft's Block (the host; not served by any registry): destroy time, sound, collision, whether it needs
// the right tool, what it is made of (solid, fluid, light, needs support), its state properties, default state and item.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block implements ItemLike {
    public final float destroyTime;
    public final SoundType sound;
    public VoxelShape shape;
    public final boolean entityBlock;
    private final boolean requiresTool;
    /** solid: a full opaque cube; fluid: holds a fluid; needsSupport: must stand on a solid block; facing: has a horizontal facing. */
    public boolean solid, fluid, needsSupport, facing;
    public int light;
    private BlockState state;

    /** A full cube or, unless solid, no collision; entityBlock for blocks that carry a block entity. */
    public Block(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) { this(destroyTime, sound, solid, entityBlock, false); }
    public Block(float destroyTime, SoundType sound, boolean solid, boolean entityBlock, boolean requiresTool) {
        this.destroyTime = destroyTime;
        this.sound = sound;
        this.solid = solid;
        this.shape = new VoxelShape(solid ? List.of(new AABB(0, 0, 0, 1, 1, 1)) : List.of());
        this.entityBlock = entityBlock;
        this.requiresTool = requiresTool;
    }
    /** A plain cube without a block entity (plants, farmland). */
    public Block() { this(0.5F, SoundType.f_56740_, true, false); }

    /** The host's block definitions: a thin block (carpet, bars) that collides but is not solid and needs support. */
    public Block thin() { solid = false; needsSupport = true; shape = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 0.0625, 1))); return this; }
    public Block fluid() { fluid = true; return this; }
    public Block light(int value) { light = value; return this; }
    public Block facing() { facing = true; return this; }

    public BlockState m_49966_() { // defaultBlockState
        if (state == null) {
            Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values = new java.util.LinkedHashMap<>();
            if (facing) values.put(BlockStateProperties.f_61374_, Direction.NORTH);
            state = new BlockState(this, 0, values);
        }
        return state;
    }
    public boolean requiresTool() { return requiresTool; }
    @Override public Item m_5456_() { return BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this)); } // asItem
    /**
     * A literal of the id's path here, unlike Minecraft, which gives a translatable name.
     */
    public MutableComponent m_49954_() { return Component.m_237113_(BuiltInRegistries.f_256975_.m_7981_(this).m_135815_()); } // getName
    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
