// Stand-in for ZombieKit's HeavyMachineGunAmmoEntity (another mod; not served by any registry): the heavy machine gun's
// round, an arrow-like projectile.
package com.scarasol.zombiekit.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class HeavyMachineGunAmmoEntity extends AbstractArrow {
    public static final EntityType<HeavyMachineGunAmmoEntity> TYPE = EntityType.register("zombiekit:heavy_machine_gun_ammo", null);

    public HeavyMachineGunAmmoEntity(Level level, Entity shooter) { super(TYPE, level, shooter); }
}
