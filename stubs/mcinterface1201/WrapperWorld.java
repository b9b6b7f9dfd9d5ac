// Stand-in for MTS's world wrapper (another mod; not served by any registry): the members this mod reads by reflection.
package mcinterface1201;

import net.minecraft.world.level.Level;

public class WrapperWorld {
    public final Level world;

    public WrapperWorld(Level world) { this.world = world; }

    public boolean isClient() { return world.f_46443_; }
}
