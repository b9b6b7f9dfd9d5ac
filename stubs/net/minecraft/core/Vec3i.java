// Stand-in for Minecraft's Vec3i (the host; not served by any registry): an integer position.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    protected final int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int m_123341_() { return x; } // getX
    public int m_123342_() { return y; } // getY
    public int m_123343_() { return z; } // getZ
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); } // offset
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); } // above
    public BlockPos m_7494_() { return m_6630_(1); } // above
    public BlockPos m_7495_() { return m_6630_(-1); } // below
    public BlockPos m_121945_(Direction d) { // relative
        return switch (d) { case DOWN -> m_7495_(); case UP -> m_7494_(); case NORTH -> m_7918_(0, 0, -1); case SOUTH -> m_7918_(0, 0, 1); case WEST -> m_7918_(-1, 0, 0); case EAST -> m_7918_(1, 0, 0); };
    }
    public double m_123331_(Vec3i o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; } // distSqr
    public String m_123344_() { return x + ", " + y + ", " + z; } // toShortString

    @Override public boolean equals(Object o) { return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
