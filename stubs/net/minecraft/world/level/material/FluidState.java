// Stand-in for Minecraft's FluidState (the host; not served by any registry): a fluid or none.
package net.minecraft.world.level.material;

public record FluidState(boolean empty) {
    public static final FluidState EMPTY = new FluidState(true), WATER = new FluidState(false);

    public boolean m_76178_() { return empty; } // isEmpty
}
