// Stand-in for Minecraft's WorldGenLevel (the host; not served by any registry): the level world generation reads.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor, BlockGetter {
    boolean m_7232_(int chunkX, int chunkZ); // hasChunk
    int m_151558_(); // getMaxBuildHeight
    int m_141937_(); // getMinBuildHeight
}
