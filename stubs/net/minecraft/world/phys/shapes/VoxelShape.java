// Stand-in for Minecraft's VoxelShape (the host; not served by any registry): a shape that is empty or not.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(), BLOCK = new VoxelShape();

    public boolean m_83281_() { return this == EMPTY; } // isEmpty
}
