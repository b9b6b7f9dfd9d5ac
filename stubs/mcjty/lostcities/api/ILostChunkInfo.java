// Stand-in for Lost Cities' ILostChunkInfo (another mod; not served by any registry): what a chunk of a city holds.
package mcjty.lostcities.api;

import net.minecraft.resources.ResourceLocation;

public interface ILostChunkInfo {
    boolean isCity();
    /** The building in this chunk; null for streets and non-city chunks. */
    ResourceLocation getBuildingId();
}
