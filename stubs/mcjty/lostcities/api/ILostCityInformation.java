// Stand-in for Lost Cities' ILostCityInformation (not served by any registry): a level's city information by chunk.
package mcjty.lostcities.api;

public interface ILostCityInformation {
    ILostChunkInfo getChunkInfo(int chunkX, int chunkZ);
}
