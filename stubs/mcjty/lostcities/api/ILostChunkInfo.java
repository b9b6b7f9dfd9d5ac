// Stand-in for Lost Cities' ILostChunkInfo (not served by any registry): what stands in one chunk.
package mcjty.lostcities.api;

import net.minecraft.resources.ResourceLocation;

public interface ILostChunkInfo {
    ResourceLocation getBuildingId();
}
