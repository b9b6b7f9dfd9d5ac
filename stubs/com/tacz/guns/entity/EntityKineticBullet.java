// Stand-in for TaCZ's EntityKineticBullet (not served by any registry): only the members this mod calls.
package com.tacz.guns.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityKineticBullet extends Projectile {
    private final ResourceLocation gunId;

    public EntityKineticBullet(EntityType<? extends EntityKineticBullet> type, Level level, ResourceLocation gunId) { super(type, level); this.gunId = gunId; }

    public ResourceLocation getGunId() { return gunId; }
}
