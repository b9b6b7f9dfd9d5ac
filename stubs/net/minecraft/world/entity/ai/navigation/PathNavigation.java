// Stand-in for Minecraft's PathNavigation (the host; not served by any registry): remembers where the mob was sent; no
// path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 target;
    private double speed;

    /**
     * Always true; Minecraft gives false when no path exists.
     */
    public boolean m_26519_(double x, double y, double z, double speed) { target = new Vec3(x, y, z); this.speed = speed; return true; } // moveTo
    public boolean m_5624_(Entity e, double speed) { return m_26519_(e.m_20185_(), e.m_20186_(), e.m_20189_(), speed); } // moveTo
    public void m_26573_() { target = null; } // stop
    public boolean isDone() { return target == null; }
    public Vec3 target() { return target; }
    public double speed() { return speed; }
}
