// Stand-in for TaCZ's EntityHurtByGunEvent (not served by any registry): only the members this mod calls.
package com.tacz.guns.api.event.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class EntityHurtByGunEvent extends Event {
    protected final Entity bullet, hurtEntity;
    protected final LivingEntity attacker;
    protected final ResourceLocation gunId;
    protected final LogicalSide side;
    protected float baseAmount;

    public EntityHurtByGunEvent(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId, float baseAmount, LogicalSide side) {
        this.bullet = bullet; this.hurtEntity = hurtEntity; this.attacker = attacker; this.gunId = gunId; this.baseAmount = baseAmount; this.side = side;
    }

    public Entity getBullet() { return bullet; }
    public Entity getHurtEntity() { return hurtEntity; }
    public LivingEntity getAttacker() { return attacker; }
    public ResourceLocation getGunId() { return gunId; }
    public LogicalSide getLogicalSide() { return side; }
    public float getBaseAmount() { return baseAmount; }

    @Cancelable
    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId, float baseAmount, LogicalSide side) { super(bullet, hurtEntity, attacker, gunId, baseAmount, side); }

        public void setBaseAmount(float value) { baseAmount = value; }
    }
}
