// Stand-in for Minecraft's LevelChunk (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public class LevelChunk extends CapabilityProvider<LevelChunk> {
    private final Level level;
    private final ChunkPos pos;
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        super(LevelChunk.class);
        this.level = level;
        this.pos = pos;
        gatherCapabilities();
    }

    public Level m_62953_() { return level; } // getLevel
    public ChunkPos m_7697_() { return pos; } // getPos
    public void m_8092_(boolean value) { unsaved = value; } // setUnsaved
    public boolean m_6344_() { return unsaved; } // isUnsaved
}
