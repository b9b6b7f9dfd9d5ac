// Stand-in for Lost Cities' ILostCityInformation (another mod; not served by any registry): a level's city layout.
package mcjty.lostcities.api;

public interface ILostCityInformation {
    ILostChunkInfo getChunkInfo(int chunkX, int chunkZ);
}
