// Stand-in for Minecraft's AgeableMob (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends Mob {
    private boolean baby;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    @Override public boolean m_6162_() { return baby; } // isBaby
    public void m_6863_(boolean value) { baby = value; } // setBaby
}
