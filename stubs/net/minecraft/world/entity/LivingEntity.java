// Stand-in for Minecraft's LivingEntity (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : type.defaultAttributes()) attributes.put(a, new AttributeInstance(a));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); } // getAttribute

    public double m_21133_(Attribute attribute) { // getAttributeValue
        AttributeInstance i = attributes.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return i.m_22135_();
    }

    public float m_21223_() { return health; } // getHealth
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(value, m_21233_())); } // setHealth
    public float m_21233_() { AttributeInstance i = attributes.get(Attributes.f_22276_); return i == null ? 20.0F : (float) i.m_22135_(); } // getMaxHealth
    public int m_21230_() { return 0; } // getArmorValue (no armour is modelled)
    @Override public boolean m_6087_() { return !m_213877_(); } // isPickable
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; } // isAlive

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); } // getActiveEffects
    public boolean m_7292_(MobEffectInstance e) { effects.put(e.m_19544_(), e); return true; } // addEffect
    public boolean m_21195_(MobEffect e) { return effects.remove(e) != null; } // removeEffect
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); } // hasEffect

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); } // getItemBySlot
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem

    public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob
    public int m_21213_() { return lastHurtByMobTimestamp; } // getLastHurtByMobTimestamp
    public void setLastHurtByMob(LivingEntity attacker) { lastHurtByMob = attacker; lastHurtByMobTimestamp = f_19797_; }
    public LivingEntity m_21232_() { return lastHurtByMob; } // getKillCredit
    public boolean m_21255_() { return false; } // isFallFlying

    /** Eye to eye, sampling every half block; any solid block in between blocks the view. */
    public boolean m_142582_(Entity other) { // hasLineOfSight
        if (other.m_9236_() != level) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        int samples = (int) Math.ceil(from.m_82554_(to) * 2);
        if (samples > 256) return false;
        for (int i = 1; i < samples; i++) {
            BlockPos p = BlockPos.m_274446_(from.m_165921_(to, (double) i / samples));
            if (level.m_8055_(p).m_60804_(level, p)) return false;
        }
        return true;
    }
}
