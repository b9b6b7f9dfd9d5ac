// Stand-in for Minecraft's ChunkSource  (the host; not served by any registry): the level's loaded chunks (ServerChunkCache in the game).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    public ChunkSource(Level level) { this.level = level; }

    public LevelChunk m_7131_(int x, int z) { return loaded.get(ChunkPos.m_45589_(x, z)); } // getChunkNow
    /** Loads (or generates) a chunk, as the game does around players and where blocks are set; Forge's ChunkEvent.Load. */
    public LevelChunk load(int x, int z) {
        LevelChunk c = loaded.get(ChunkPos.m_45589_(x, z));
        if (c != null) return c;
        c = new LevelChunk(level, new ChunkPos(x, z));
        loaded.put(ChunkPos.m_45589_(x, z), c);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(c, true));
        return c;
    }
    public void unload(int x, int z) {
        LevelChunk c = loaded.remove(ChunkPos.m_45589_(x, z));
        if (c == null) return;
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(c));
        c.invalidateCaps();
    }
    public List<LevelChunk> chunks() { return new ArrayList<>(loaded.values()); }
    public int loadedCount() { return loaded.size(); }
}
