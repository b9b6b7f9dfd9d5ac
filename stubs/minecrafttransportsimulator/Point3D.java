// Stand-in for MTS's Point3D (another mod; not served by any registry; this mod reads it by reflection only).
package minecrafttransportsimulator;

public class Point3D {
    public final double x, y, z;

    public Point3D(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
}
