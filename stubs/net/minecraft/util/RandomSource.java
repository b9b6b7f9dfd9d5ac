// Stand-in for Minecraft's RandomSource (the host; not served by any registry): only the members this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_(); // nextDouble
    int m_188503_(int bound); // nextInt
    float m_188501_(); // nextFloat
    boolean m_188499_(); // nextBoolean

    static RandomSource m_216335_(long seed) { // create
        Random r = new Random(seed);
        return new RandomSource() {
            public double m_188500_() { return r.nextDouble(); }
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public float m_188501_() { return r.nextFloat(); }
            public boolean m_188499_() { return r.nextBoolean(); }
        };
    }
}
