// Stand-in for Lost Cities' LostCitiesImp (another mod; not served by any registry): city information for the levels
// that have cities (the host lays them out per chunk); null for other levels, or when the mod is absent.
package mcjty.lostcities;

import java.util.HashMap;
import java.util.Map;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

public class LostCitiesImp {
    public record Chunk(boolean isCity, ResourceLocation getBuildingId) implements ILostChunkInfo {}
    private static final Chunk WILD = new Chunk(false, null);
    /** Per level, the city chunks by packed chunk position. */
    public static final Map<Level, Map<Long, Chunk>> CITIES = new HashMap<>();

    public ILostCityInformation getLostInfo(Level level) {
        Map<Long, Chunk> city = CITIES.get(level);
        return city == null || !ModList.get().isLoaded("lostcities") ? null : (x, z) -> city.getOrDefault(ChunkPos.m_45589_(x, z), WILD);
    }
}
