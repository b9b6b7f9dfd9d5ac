// Stand-in for Minecraft's MobEffect (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final boolean beneficial, instant;
    private final String name;

    public MobEffect(String name, boolean beneficial, boolean instant) { this.name = name; this.beneficial = beneficial; this.instant = instant; }

    public boolean m_19486_() { return beneficial; } // isBeneficial
    public boolean m_8093_() { return instant; } // isInstantenous
    public Component m_19482_() { return Component.m_237113_(name); } // getDisplayName
    @Override public String toString() { return name; }
}
