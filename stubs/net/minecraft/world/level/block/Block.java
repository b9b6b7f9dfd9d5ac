// Stand-in for Minecraft's Block (the host; not served by any registry): destroy time, sound, collision and one state.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    public final float destroyTime;
    public final SoundType sound;
    public final VoxelShape shape;
    public final boolean entityBlock;
    private final BlockState state = new BlockState(this);

    /** A full cube or, unless solid, no collision; entityBlock for blocks that carry a block entity. */
    public Block(float destroyTime, SoundType sound, boolean solid, boolean entityBlock) {
        this.destroyTime = destroyTime;
        this.sound = sound;
        this.shape = new VoxelShape(solid ? List.of(new AABB(0, 0, 0, 1, 1, 1)) : List.of());
        this.entityBlock = entityBlock;
    }

    public BlockState m_49966_() { return state; } // defaultBlockState
}
