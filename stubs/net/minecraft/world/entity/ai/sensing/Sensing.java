// Stand-in for Minecraft's Sensing (the host; not served by any registry): line of sight through the level's blocks.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    public boolean m_148306_(Entity other) { return mob.m_142582_(other); } // hasLineOfSight
}
