// Stand-in for Minecraft's ChunkStatus (the host; not served by any registry): the full status only; every stand-in chunk is full.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus(); // FULL
}
