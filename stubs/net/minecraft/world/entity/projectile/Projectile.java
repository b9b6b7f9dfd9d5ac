// Stand-in for Minecraft's Projectile (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<?> type, Level level, Entity owner) {
        super(type, level);
        this.owner = owner;
        width = height = 0.25F;
    }

    protected Projectile(EntityType<?> type, Level level) { this(type, level, null); }

    public Entity m_19749_() { return owner; } // getOwner
    public void m_5602_(Entity value) { owner = value; } // setOwner
    protected void m_5790_(EntityHitResult hit) {} // onHitEntity
    /**
     * Does nothing here; Minecraft tells the struck block's state about the hit.
     */
    protected void m_8060_(BlockHitResult hit) {} // onHitBlock
}
