// Part of the Forge stand-in (Forge is the host; not served by any registry): what LivingAttack/Hurt/DamageEvent share.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingAmountEvent extends LivingEvent {
    private final DamageSource source;
    private float amount;

    protected LivingAmountEvent(LivingEntity entity, DamageSource source, float amount) { super(entity); this.source = source; this.amount = amount; }

    public DamageSource getSource() { return source; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
}
