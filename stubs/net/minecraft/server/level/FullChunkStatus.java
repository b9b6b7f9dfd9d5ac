// Stand-in for Minecraft's FullChunkStatus (the host; not served by any registry).
package net.minecraft.server.level;

public enum FullChunkStatus {
    INACCESSIBLE, FULL, BLOCK_TICKING, ENTITY_TICKING;

    public boolean m_287205_(FullChunkStatus other) { return ordinal() >= other.ordinal(); } // isOrAfter
}
