// Stand-in for Minecraft's AttributeInstance (the host; not served by any registry): base value plus modifiers, computed
// as vanilla does (additions, then multiply-base, then multiply-total, then the attribute's clamp).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { return attribute; } // getAttribute
    public double m_22115_() { return baseValue; } // getBaseValue
    public void m_22100_(double value) { baseValue = value; } // setBaseValue
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); } // getModifier
    public Collection<AttributeModifier> m_22122_() { return modifiers.values(); } // getModifiers
    public boolean m_22109_(AttributeModifier modifier) { return modifiers.containsKey(modifier.m_22209_()); } // hasModifier

    public void m_22118_(AttributeModifier modifier) { // addTransientModifier
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    /**
     * The game also keeps permanent modifiers in a separate set that is saved with the entity;
     * this stub treats them exactly as transient ones.
     */
    public void m_22125_(AttributeModifier modifier) { m_22118_(modifier); } // addPermanentModifier
    public void m_22120_(UUID id) { modifiers.remove(id); } // removeModifier
    public void m_22130_(AttributeModifier modifier) { modifiers.remove(modifier.m_22209_()); } // removeModifier

    public double m_22135_() { // getValue
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.m_22218_();
        return attribute.m_6740_(value);
    }
}
