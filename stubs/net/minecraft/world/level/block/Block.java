// Stand-in for Minecraft's Block (the host; not served by any registry): destroy time, sound, collision, what it is made of
// (solid, fluid, light, needs support), its state properties and one default state.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    public final float destroyTime;
    public final SoundType sound;
    public VoxelShape shape;
    public final boolean entityBlock;
    /** solid: a full opaque cube; fluid: holds a fluid; needsSupport: must stand on a solid block. */
    public boolean solid, fluid, needsSupport, facing;
    public int light;
    private BlockState state;

    /** A full cube or, unless solid, no collision; entityBlock for blocks that carry a block entity. */
    public Block(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) {
        this.destroyTime = destroyTime;
        this.sound = sound;
        this.solid = solid;
        this.shape = new VoxelShape(solid ? List.of(new AABB(0, 0, 0, 1, 1, 1)) : List.of());
        this.entityBlock = entityBlock;
    }

    /** The host's block definitions: a thin block (carpet, bars) that collides but is not solid and needs support. */
    public Block thin() { solid = false; needsSupport = true; shape = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 0.0625, 1))); return this; }
    public Block fluid() { fluid = true; return this; }
    public Block light(int value) { light = value; return this; }
    /** A block with a horizontal facing (north by default). */
    public Block facing() { facing = true; return this; }

    public BlockState m_49966_() { // defaultBlockState
        if (state == null) {
            Map<String, Comparable<?>> values = new TreeMap<>();
            if (facing) values.put(BlockStateProperties.f_61374_.m_61708_(), Direction.NORTH);
            state = new BlockState(this, values);
        }
        return state;
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
