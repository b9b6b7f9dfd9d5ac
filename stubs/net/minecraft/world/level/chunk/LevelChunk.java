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
    private final java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, it.unimi.dsi.fastutil.longs.LongSet> references = new java.util.HashMap<>();
    private final java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, net.minecraft.world.level.levelgen.structure.StructureStart> starts = new java.util.HashMap<>();
    public java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, it.unimi.dsi.fastutil.longs.LongSet> m_62769_() { return references; } // getAllReferences
    public net.minecraft.world.level.levelgen.structure.StructureStart m_213652_(net.minecraft.world.level.levelgen.structure.Structure s) { return starts.get(s); } // getStartForStructure
    public void m_213792_(net.minecraft.world.level.levelgen.structure.Structure s, net.minecraft.world.level.levelgen.structure.StructureStart start) { starts.put(s, start); } // setStartForStructure
    public void m_213843_(net.minecraft.world.level.levelgen.structure.Structure s, long ref) { references.computeIfAbsent(s, k -> new it.unimi.dsi.fastutil.longs.LongOpenHashSet()).add(ref); } // addReferenceForStructure
    public void m_8092_(boolean value) { unsaved = value; } // setUnsaved
    public boolean m_6344_() { return unsaved; } // isUnsaved
}
