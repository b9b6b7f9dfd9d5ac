// Stand-in for Forge's EntityMountEvent (Forge is the host; not served by any registry).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityMountEvent extends EntityEvent {
    private final Entity mounting, mounted;
    private final boolean isMounting;

    /**
     * Unlike Forge's, there is no level argument, getLevel or isDismounting.
     */
    public EntityMountEvent(Entity mounting, Entity mounted, boolean isMounting) { super(mounting); this.mounting = mounting; this.mounted = mounted; this.isMounting = isMounting; }

    public boolean isMounting() { return isMounting; }
    public Entity getEntityMounting() { return mounting; }
    public Entity getEntityBeingMounted() { return mounted; }
}
