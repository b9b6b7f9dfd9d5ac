// Stand-in for Forge's LivingConversionEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public class LivingConversionEvent extends LivingEvent {
    public LivingConversionEvent(LivingEntity entity) { super(entity); }

    /** Posted just before a mob converts into another type (a zombie drowning, a villager zombified). */
    @Cancelable
    public static class Pre extends LivingConversionEvent {
        private final EntityType<? extends LivingEntity> outcome;

        public Pre(LivingEntity entity, EntityType<? extends LivingEntity> outcome) { super(entity); this.outcome = outcome; }

        public EntityType<? extends LivingEntity> getOutcome() { return outcome; }
    }
}
