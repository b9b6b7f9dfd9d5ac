// Stand-in for Minecraft's StructureManager (the host; not served by any registry): structure starts of loaded chunks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) { this.level = level; }

    public StructureStart m_220524_(BlockPos pos, Structure s) { // getStructureWithPieceAt
        for (LevelChunk c : level.m_7726_().chunks()) {
            StructureStart start = c.m_213652_(s);
            if (start != null && start.m_73603_() && start.m_73601_().m_71051_(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }
}
