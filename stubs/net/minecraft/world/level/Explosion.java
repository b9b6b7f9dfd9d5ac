// Stand-in for Minecraft's Explosion (the host; not served by any registry): where it is and what set it off.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Entity source;
    private final Vec3 position;

    public Explosion(Entity source, Vec3 position) {
        this.source = source;
        this.position = position;
    }

    public Entity m_253049_() { return source; } // getDirectSourceEntity
    /** Forge: the centre. */
    public Vec3 getPosition() { return position; }
}
