// Stand-in for Forge's EntityAttributeModificationEvent (Forge is the host; not served by any registry): posted on mod
// buses; added attributes become defaults of the entity type.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        if (!type.defaultAttributes().contains(attribute)) type.defaultAttributes().add(attribute);
    }

    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) { return type.defaultAttributes().contains(attribute); }
}
