// Stand-in for Jade's EntityAccessor (not served by any registry): a looked-at entity and its picked item.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

public class EntityAccessor implements Accessor<EntityHitResult> {
    private final Entity entity;
    private final ItemStack picked;

    public EntityAccessor(Entity entity, ItemStack picked) { this.entity = entity; this.picked = picked; }

    public Entity getEntity() { return entity; }
    @Override public ItemStack getPickedResult() { return picked; }
}
