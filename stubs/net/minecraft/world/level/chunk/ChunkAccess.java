// Stand-in for Minecraft's ChunkAccess (the host; not served by any registry): a chunk of a level, its structure starts
// and references, its block entities and how long players were near.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class ChunkAccess extends CapabilityProvider<LevelChunk> {
    protected final Level level;
    private final ChunkPos pos;
    public final Map<Structure, StructureStart> starts = new HashMap<>();
    public final Map<Structure, LongSet> references = new HashMap<>();
    protected long inhabitedTime;

    protected ChunkAccess(Level level, ChunkPos pos) { super(LevelChunk.class); this.level = level; this.pos = pos; }

    public ChunkPos m_7697_() { return pos; } // getPos
    public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); } // getBlockState
    public Set<BlockPos> m_5928_() { return new HashSet<>(level.blockEntitiesIn(pos.f_45578_, pos.f_45579_)); } // getBlockEntitiesPos
    public Map<Structure, LongSet> m_62769_() { return references; } // getAllReferences
    public StructureStart m_213652_(Structure s) { return starts.get(s); } // getStartForStructure
    public long m_6319_() { return inhabitedTime; } // getInhabitedTime
}
