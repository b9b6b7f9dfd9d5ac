// Stand-in for Minecraft's LivingEntity (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : type.defaultAttributes()) attributes.put(a, new AttributeInstance(a));
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); } // getAttribute

    public double m_21133_(Attribute attribute) { // getAttributeValue
        AttributeInstance i = attributes.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return i.m_22135_();
    }

    public float m_21223_() { return health; } // getHealth
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(value, m_21233_())); } // setHealth
    public float m_21233_() { return 20.0F; } // getMaxHealth
    public int m_21230_() { return 0; } // getArmorValue (no armour is modelled)
    @Override public boolean m_6087_() { return !m_213877_(); } // isPickable
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; } // isAlive
}
