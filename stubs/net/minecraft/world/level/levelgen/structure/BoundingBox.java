// Stand-in for Minecraft's BoundingBox (the host; not served by any registry): an inclusive block box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public int m_162395_() { return minX; } // minX
    public int m_162396_() { return minY; } // minY
    public int m_162398_() { return minZ; } // minZ
    public int m_162399_() { return maxX; } // maxX
    public int m_162400_() { return maxY; } // maxY
    public int m_162401_() { return maxZ; } // maxZ
    public boolean m_71051_(Vec3i p) { // isInside
        return p.m_123341_() >= minX && p.m_123341_() <= maxX && p.m_123342_() >= minY && p.m_123342_() <= maxY && p.m_123343_() >= minZ && p.m_123343_() <= maxZ;
    }
}
