// Stand-in for Minecraft's BlockEntity (the host; not served by any registry): position, Forge persistent data, capabilities.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockPos pos;
    private final CompoundTag persistentData = new CompoundTag();
    private boolean changed;

    public BlockEntity(BlockPos pos) { super(BlockEntity.class); this.pos = pos; gatherCapabilities(); }

    public BlockPos m_58899_() { return pos; } // getBlockPos
    public CompoundTag getPersistentData() { return persistentData; } // Forge
    public void m_6596_() { changed = true; } // setChanged
    public boolean changed() { return changed; }
}
