// Stand-in for Forge's ShieldBlockEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ShieldBlockEvent extends LivingEvent {
    private final DamageSource source;
    private final float original;
    private float blocked;

    public ShieldBlockEvent(LivingEntity blocker, DamageSource source, float blocked) { super(blocker); this.source = source; this.original = blocked; this.blocked = blocked; }

    public DamageSource getDamageSource() { return source; }
    public float getOriginalBlockedDamage() { return original; }
    public float getBlockedDamage() { return blocked; }
    public void setBlockedDamage(float value) { blocked = value; }
}
