// Stand-in for the Ultimate Car mod's EntityCarDamageBase (not served by any registry): the members this mod reaches by reflection.
package de.maxhenkel.car.entity.car.base;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityCarDamageBase extends Entity {
    private float damage;

    public EntityCarDamageBase(EntityType<?> type, Level level) { super(type, level); }

    public Player getDriver() { return m_146895_() instanceof Player p ? p : null; }
    public float getDamage() { return damage; }
    public void setDamage(float value) { damage = Math.max(0, Math.min(100, value)); }
}
