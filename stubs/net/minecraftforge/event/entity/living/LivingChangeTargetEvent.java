// Stand-in for Forge's LivingChangeTargetEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    private LivingEntity target;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity target) { super(entity); this.target = target; }

    public LivingEntity getNewTarget() { return target; }
    public void setNewTarget(LivingEntity value) { target = value; }
}
