// Stand-in for Superb Warfare's ExtendedEntityRayTraceResult (another mod; not served by any registry): an entity hit
// built from a projectile's path result.
package com.atsuishio.superbwarfare.world.phys;

import com.atsuishio.superbwarfare.entity.projectile.ProjectileEntity;
import net.minecraft.world.phys.EntityHitResult;

public class ExtendedEntityRayTraceResult extends EntityHitResult {
    public ExtendedEntityRayTraceResult(ProjectileEntity.EntityResult result) { super(result.entity(), result.hitPos()); }
}
