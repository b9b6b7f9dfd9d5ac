// Stand-in for Forge's LivingExperienceDropEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingExperienceDropEvent extends LivingEvent {
    private int dropped;

    public LivingExperienceDropEvent(LivingEntity entity, int dropped) { super(entity); this.dropped = dropped; }

    public int getDroppedExperience() { return dropped; }
    public void setDroppedExperience(int value) { dropped = value; }
}
