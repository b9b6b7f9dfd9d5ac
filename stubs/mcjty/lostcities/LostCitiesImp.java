// Stand-in for Lost Cities' API implementation (not served by any registry): the city plan of each level, chunk by chunk.
package mcjty.lostcities;

import java.util.HashMap;
import java.util.Map;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LostCitiesImp {
    private static final Map<Level, Map<Long, ResourceLocation>> BUILDINGS = new HashMap<>();

    /** The city generator's part: the building that stands in a chunk. */
    public static void building(Level level, int chunkX, int chunkZ, ResourceLocation id) { BUILDINGS.computeIfAbsent(level, l -> new HashMap<>()).put(ChunkPos.m_45589_(chunkX, chunkZ), id); }

    public ILostCityInformation getLostInfo(Level level) {
        Map<Long, ResourceLocation> plan = BUILDINGS.getOrDefault(level, Map.of());
        return (x, z) -> new ILostChunkInfo() { public ResourceLocation getBuildingId() { return plan.get(ChunkPos.m_45589_(x, z)); } };
    }
}
