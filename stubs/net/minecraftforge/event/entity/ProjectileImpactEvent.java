// Stand-in for Forge's ProjectileImpactEvent (Forge is the host; not served by any registry): cancelling stops the impact.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ProjectileImpactEvent extends Event {
    private final Projectile projectile;

    /**
     * The hit is ignored here; Forge keeps it for getRayTraceResult.
     */
    public ProjectileImpactEvent(Projectile projectile, HitResult hit) { this.projectile = projectile; }

    public Projectile getProjectile() { return projectile; }
}
