// Stand-in for Minecraft's Mob (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity m_5448_() { return target; } // getTarget
    public void m_6710_(LivingEntity value) { target = value; } // setTarget
}
