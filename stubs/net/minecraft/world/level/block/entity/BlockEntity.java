// Stand-in for Minecraft's BlockEntity (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockPos pos;
    private BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) { super(BlockEntity.class); this.pos = pos; this.state = state; gatherCapabilities(); }

    public BlockPos m_58899_() { return pos; } // getBlockPos
    public BlockState m_58900_() { return state; } // getBlockState
    public void m_6596_() {} // setChanged
    private final net.minecraft.nbt.CompoundTag persistent = new net.minecraft.nbt.CompoundTag();
    /** Forge: data mods keep on the block entity. */
    public net.minecraft.nbt.CompoundTag getPersistentData() { return persistent; }
}
