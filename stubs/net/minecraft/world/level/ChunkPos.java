// Stand-in for Minecraft's ChunkPos (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_, f_45579_; // x, z

    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }
    public ChunkPos(long packed) { this(m_45592_(packed), m_45602_(packed)); }
    public ChunkPos(BlockPos p) { this(p.m_123341_() >> 4, p.m_123343_() >> 4); }

    public static long m_45589_(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; } // asLong
    public long m_45588_() { return m_45589_(f_45578_, f_45579_); } // toLong
    public static int m_45592_(long p) { return (int) (p & 0xFFFFFFFFL); } // getX
    public static int m_45602_(long p) { return (int) (p >>> 32 & 0xFFFFFFFFL); } // getZ
    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }
    @Override public int hashCode() { return Long.hashCode(m_45588_()); }
    public int m_45604_() { return f_45578_ << 4; } // getMinBlockX
    public int m_45605_() { return f_45579_ << 4; } // getMinBlockZ
    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
