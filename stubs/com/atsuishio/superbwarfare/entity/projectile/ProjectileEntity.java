// Stand-in for Superb Warfare's ProjectileEntity (another mod; not served by any registry): the members this mod reaches by
// reflection. A round hurts the first body or block it hits and is used up.
package com.atsuishio.superbwarfare.entity.projectile;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerLevel;

public class ProjectileEntity extends Projectile {
    public static final EntityType<ProjectileEntity> TYPE = EntityType.register("superbwarfare:projectile", null);
    public record EntityResult(Entity entity, Vec3 hitPos) {}

    private float damage, explosionDamage, gravity = 0.05F;
    private int fireLevelValue;

    public ProjectileEntity(Level level, Entity shooter, float damage) {
        super(TYPE, level, shooter);
        this.damage = damage;
    }

    public float getDamage() { return damage; }
    public void setDamage(float value) { damage = value; }
    public float getExplosionDamage() { return explosionDamage; }
    public boolean isBeast() { return false; }
    public float getUnderwaterMotionScale() { return 0.6F; }
    public int getLife() { return 200; }
    /** Sends the motion to clients: nothing to do here. */
    public void syncMotion() {}

    protected List<EntityResult> findEntitiesOnPath(Vec3 start, Vec3 end) {
        List<EntityResult> out = new ArrayList<>();
        for (Entity e : ((ServerLevel) level).m_6249_(this, new AABB(start, end).m_82400_(1), e -> e.m_6087_() && e != m_19749_()))
            e.m_20191_().m_82371_(start, end).ifPresent(p -> out.add(new EntityResult(e, p)));
        return out;
    }

    @Override protected void m_5790_(EntityHitResult hit) { // onHitEntity
        if (hit.m_82443_() instanceof LivingEntity target) target.m_21153_(target.m_21223_() - damage);
        m_146870_();
    }

    @Override protected void m_8060_(BlockHitResult hit) { m_146870_(); } // onHitBlock
}
