// Stand-in for MTS's entity wrapper (another mod; not served by any registry): the field this mod reads by reflection.
package mcinterface1201;

import net.minecraft.world.entity.Entity;

public class WrapperEntity {
    public final Entity entity;

    public WrapperEntity(Entity entity) { this.entity = entity; }
}
