// Stand-in for Minecraft's SectionPos (the host; not served by any registry): only the members this mod calls.
package net.minecraft.core;

public class SectionPos {
    public static long m_123209_(int x, int y, int z) { return ((long) x & 0x3FFFFFL) << 42 | ((long) y & 0xFFFFFL) | ((long) z & 0x3FFFFFL) << 20; } // asLong
}
