// Stand-in for Minecraft's ServerChunkCache (the host; not served by any registry): the level's loaded chunks.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public LevelChunk m_7131_(int x, int z) { return level.chunkAt(x, z); } // getChunkNow
}
