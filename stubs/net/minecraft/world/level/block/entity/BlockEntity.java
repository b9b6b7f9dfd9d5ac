// Stand-in for Minecraft's BlockEntity (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockPos pos;
    private BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) { super(BlockEntity.class); this.pos = pos; this.state = state; gatherCapabilities(); }

    private net.minecraft.world.level.Level level;
    public BlockPos m_58899_() { return pos; } // getBlockPos
    public net.minecraft.world.level.Level m_58904_() { return level; } // getLevel
    public void m_142339_(net.minecraft.world.level.Level value) { level = value; } // setLevel
    public BlockState m_58900_() { return state; } // getBlockState
    /**
     * Does nothing here, while the game marks the chunk as unsaved.
     */
    public void m_6596_() {} // setChanged
    private final net.minecraft.nbt.CompoundTag persistent = new net.minecraft.nbt.CompoundTag();
    /** Forge: data mods keep on the block entity. */
    public net.minecraft.nbt.CompoundTag getPersistentData() { return persistent; }
}
