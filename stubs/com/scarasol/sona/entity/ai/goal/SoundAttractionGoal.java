// Stand-in for Sona's SoundAttractionGoal (another mod; not served by any registry): a mob walks to a sound it heard.
package com.scarasol.sona.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class SoundAttractionGoal extends Goal {
    private final Mob mob;
    /** The last sound this mob heard, or null. */
    public BlockPos heard;

    public SoundAttractionGoal(Mob mob) { this.mob = mob; }

    @Override public boolean m_8036_() { return heard != null; } // canUse
    @Override public void m_8056_() { mob.m_21573_().m_26519_(heard.m_123341_() + 0.5, heard.m_123342_(), heard.m_123343_() + 0.5, 1.0); heard = null; } // start
}
