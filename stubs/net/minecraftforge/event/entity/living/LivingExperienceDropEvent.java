// Stand-in for Forge's LivingExperienceDropEvent (Forge is the host; not served by any registry).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingExperienceDropEvent extends LivingEvent {
    private int experience;

    public LivingExperienceDropEvent(LivingEntity entity, int experience) { super(entity); this.experience = experience; }

    public int getDroppedExperience() { return experience; }
    public void setDroppedExperience(int value) { experience = value; }
}
