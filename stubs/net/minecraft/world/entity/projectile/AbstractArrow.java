// Stand-in for Minecraft's AbstractArrow (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private byte pierceLevel;

    protected AbstractArrow(EntityType<?> type, Level level, Entity owner) { super(type, level, owner); }
    protected AbstractArrow(EntityType<?> type, Level level) { super(type, level); }

    public double m_36789_() { return baseDamage; } // getBaseDamage
    public void m_36781_(double damage) { baseDamage = damage; } // setBaseDamage
    public void m_36767_(byte level) { pierceLevel = level; } // setPierceLevel

    /** The target takes the base damage; an arrow without pierce levels is used up. */
    @Override protected void m_5790_(EntityHitResult hit) { // onHitEntity
        // Health drops by base damage alone; Minecraft scales it by arrow speed.
        if (hit.m_82443_() instanceof LivingEntity target) target.m_21153_(target.m_21223_() - (float) baseDamage);
        if (pierceLevel <= 0) m_146870_();
    }
}
