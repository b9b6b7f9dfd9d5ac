// Stand-in for Forge's LivingAttackEvent (Forge is the host; not served by any registry).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingAttackEvent extends LivingAmountEvent {
    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) { super(entity, source, amount); }
}
