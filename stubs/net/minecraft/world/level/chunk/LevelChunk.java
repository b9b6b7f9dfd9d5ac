// Stand-in for Minecraft's LevelChunk (the host; not served by any registry): a loaded, fully generated chunk.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) { super(level, pos); }

    public FullChunkStatus m_287138_() { return FullChunkStatus.ENTITY_TICKING; } // getFullStatus
    public Level m_62953_() { return level; } // getLevel
    public void tick() { inhabitedTime++; }
}
