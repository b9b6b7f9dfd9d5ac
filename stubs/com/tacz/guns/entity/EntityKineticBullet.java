// Stand-in for TaCZ's EntityKineticBullet (another mod; not served by any registry): a bullet with its gun and ammo ids, damage and
// explosive flag, the members this mod calls or reads, and the TaCZ Tweaks invoker it reaches by name.
package com.tacz.guns.entity;

import com.tacz.guns.util.TacHitResult;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityKineticBullet extends Projectile {
    public static final EntityType<EntityKineticBullet> TYPE = EntityType.register("tacz:bullet", null);

    private final ResourceLocation ammoId;
    private float damage;
    private final boolean explosion;
    private ResourceLocation gunId;

    public EntityKineticBullet(Level level, Entity shooter, ResourceLocation ammoId, float damage, boolean explosion) {
        super(TYPE, level, shooter);
        this.ammoId = ammoId;
        this.damage = damage;
        this.explosion = explosion;
    }

    public ResourceLocation getAmmoId() { return ammoId; }
    public ResourceLocation getGunId() { return gunId; }
    /** The gun that fired it (TaCZ sets it when the shot is made). */
    public EntityKineticBullet gun(ResourceLocation id) { gunId = id; return this; }
    public float getDamage(Vec3 hitPos) { return damage; }
    /** A shotgun shell's damage is shared among its pellets. */
    public void applyShotgunDamageSpread(int pellets) { damage /= Math.max(1, pellets); }
    /** Flies one step. */
    public void onBulletTick() { m_146884_(m_20182_().m_82549_(m_20184_())); }
    @Override public void m_8119_() { super.m_8119_(); onBulletTick(); } // tick

    /** TaCZ Tweaks' invoker of the bullet's entity hit: the target takes the bullet's damage. */
    public void invokeOnHitEntity(TacHitResult hit, Vec3 from, Vec3 to) {
        if (hit.m_82443_() instanceof LivingEntity target) target.m_21153_(target.m_21223_() - getDamage(hit.m_82450_()));
    }
}
