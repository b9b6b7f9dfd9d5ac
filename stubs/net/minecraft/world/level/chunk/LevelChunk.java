// Stand-in for Minecraft's LevelChunk (the host; not served by any registry): a loaded, fully generated chunk.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        super(level, pos);
        gatherCapabilities();
    }

    public Level m_62953_() { return level; } // getLevel
    /**
     * Always entity ticking here, while in the game it varies with the chunk's load level.
     */
    public FullChunkStatus m_287138_() { return FullChunkStatus.ENTITY_TICKING; } // getFullStatus
    public void m_8092_(boolean value) { unsaved = value; } // setUnsaved
    public boolean m_6344_() { return unsaved; } // isUnsaved
    public void tick() { inhabitedTime++; }
}
