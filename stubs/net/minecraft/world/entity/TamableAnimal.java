// Stand-in for Minecraft's TamableAnimal (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean m_21824_() { return tame; } // isTame
    public void m_7105_(boolean value) { tame = value; } // setTame
}
