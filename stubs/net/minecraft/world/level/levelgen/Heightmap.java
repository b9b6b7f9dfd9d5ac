// Stand-in for Minecraft's Heightmap (the host; not served by any registry): only the types this mod names.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, WORLD_SURFACE }
}
