// Stand-in for MTS's bullet definition (another mod; not served by any registry; this mod reads it by reflection only).
package minecrafttransportsimulator;

import java.util.List;

public class JSONBullet {
    public final String packID, systemName;
    public final Bullet bullet;

    public JSONBullet(String packID, String systemName, Bullet bullet) {
        this.packID = packID;
        this.systemName = systemName;
        this.bullet = bullet;
    }

    public static class Bullet {
        public final List<String> types;
        public final boolean isBlank;
        public final int pellets;

        public Bullet(List<String> types, boolean isBlank, int pellets) {
            this.types = types;
            this.isBlank = isBlank;
            this.pellets = pellets;
        }
    }
}
