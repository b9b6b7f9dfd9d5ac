// Stand-in for Minecraft's LivingEntity (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraftforge.event.entity.living.LivingDamageEvent;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import java.util.EnumMap;
import net.minecraft.core.BlockPos;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    private LivingEntity lastHurtByMob;
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : type.defaultAttributes()) attributes.put(a, new AttributeInstance(a));
        for (Attribute a : new Attribute[] {Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22283_})
            attributes.computeIfAbsent(a, AttributeInstance::new);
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
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; } // isAlive
    public boolean m_6162_() { return false; } // isBaby
    public int m_21230_() { return 0; } // getArmorValue (no armour is modelled)
    @Override public boolean m_6087_() { return !m_213877_(); } // isPickable
    public boolean m_21255_() { return fallFlying; } // isFallFlying
    public void setFallFlying(boolean value) { fallFlying = value; }

    public ItemStack m_21205_() { return mainHand; } // getMainHandItem
    public ItemStack m_21206_() { return offHand; } // getOffhandItem
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; } // getItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; } // setItemInHand

    /** Forge's MobEffectEvent.Applicable decides first: a DENY keeps the effect off. */
    public boolean m_7292_(MobEffectInstance effect) { // addEffect
        MobEffectEvent.Applicable check = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(check);
        if (check.getResult() == Event.Result.DENY) return false;
        // This stub overwrites any effect of the same type, unlike the game, which merges the new
        // instance into an existing one and posts MobEffectEvent.Added.
        effects.put(effect.m_19544_(), effect);
        return true;
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); } // hasEffect
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); } // getEffect
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; } // removeEffect
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); } // getActiveEffects

    public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob
    /**
     * Unlike the game, this stub does not record the tick count as the hurt timestamp here; only
     * setLastHurtByMob does.
     */
    public void m_6703_(LivingEntity attacker) { lastHurtByMob = attacker; } // setLastHurtByMob
    /**
     * The game clips a ray through blocks; this stub only checks that both entities are in the
     * same level.
     */
    public boolean m_142582_(Entity other) { return other.m_9236_() == m_9236_(); } // hasLineOfSight
    public void m_147240_(double strength, double x, double z) { // knockback
        Vec3 push = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        // The game reduces strength by knockback resistance and skips a zero push, and it keeps
        // the vertical speed in the air; this stub does none of that and always sets 0.4 upward.
        m_20256_(new Vec3(m_20184_().f_82479_ / 2 - push.f_82479_, 0.4, m_20184_().f_82481_ / 2 - push.f_82481_));
    }

    /** Forge's LivingTickEvent comes first in a living entity's tick. */
    @Override public void m_8119_() { MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this)); super.m_8119_(); } // tick
    /** Damage as the game deals it: LivingAttackEvent, then actuallyHurt with LivingHurtEvent and LivingDamageEvent; true if health was lost. */
    @Override public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Unlike the game, this stub has no invulnerability cooldown after a hit and no shield
        // blocking.
        if (m_9236_().f_46443_ || !m_6084_() || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        float before = health;
        m_6475_(source, amount);
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        return health < before;
    }
    protected void m_6475_(DamageSource source, float amount) { // actuallyHurt
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return;
        // The game lowers the amount for armour, enchantments, Resistance and absorption between
        // these two events; this stub passes it through unchanged.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, event.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0) return;
        m_21153_(health - damage.getAmount());
    }
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private int lastHurtByMobTimestamp;

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); } // getItemBySlot
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot
    public int m_21213_() { return lastHurtByMobTimestamp; } // getLastHurtByMobTimestamp
    public void setLastHurtByMob(LivingEntity attacker) { lastHurtByMob = attacker; lastHurtByMobTimestamp = f_19797_; }
    public LivingEntity m_21232_() { return lastHurtByMob; } // getKillCredit
}
