// Stand-in for Minecraft's Mth (the host; not served by any registry): only the members this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14177_(float degrees) { float f = degrees % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; } // wrapDegrees
    public static long m_14130_(int x, int y, int z) { // getSeed
        long l = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        l = l * l * 42317861L + l * 11L;
        return l >> 16;
    }
}
