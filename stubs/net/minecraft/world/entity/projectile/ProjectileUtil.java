// Stand-in for Minecraft's ProjectileUtil (the host; not served by any registry): the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** Among the entities in box (not the shooter) that pass filter, the one the segment enters first, closer than maxDistSqr. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) { // getEntityHitResult
        EntityHitResult best = null;
        double bestDist = maxDistSqr;
        for (Entity e : shooter.m_9236_().m_6443_(Entity.class, box, filter)) {
            if (e == shooter) continue;
            var point = e.m_20191_().m_82371_(from, to);
            if (point.isEmpty()) continue;
            double d = from.m_82557_(point.get());
            if (d < bestDist) { best = new EntityHitResult(e, point.get()); bestDist = d; }
        }
        return best;
    }
}
